package TaldaDex;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Runs one statement of a TDS session and answers it with tokens: the column metadata and rows of
 * its result, then a DONE with the count. A statement that is not the last of its batch answers
 * with DONE_MORE and leaves the message open. Statement errors go to the client as an ERROR token
 * and a DONE with the error bit; the session goes on.
 */
abstract class Executor
{
    protected ResultCursor cursor;
    protected SqlDataType[] types;
    protected PacketWriter2 writer;
    protected boolean last = true;

    public abstract void execute(PacketChannel channel, RemoteQuery statement, Object[] params) throws SqlException;

    /**
     * Sends what the builder holds and empties it; last ends the message.
     */
    public static void send(PacketChannel channel, short packetType, PacketBuilder builder, boolean last)
    {
        channel.send(packetType, builder.toBytes(), last, false);
        builder.clear();
    }

    protected void sendPacket(PacketChannel channel, short packetType, PacketBuilder builder, boolean last)
    {
        send(channel, packetType, builder, last);
    }

    /**
     * Takes whether the statement ends its batch.
     */
    protected void begin(RemoteQuery statement)
    {
        last = statement == null || statement.isLast();
    }

    protected short doneStatus(short status)
    {
        return (short) (last ? status : status | PacketSerializer.DONE_MORE);
    }

    /**
     * Writes the DONE of a statement that returns no rows (with its count when changes >= 0) and
     * sends it.
     */
    public void writeResult(PacketChannel channel, PacketBuilder packet, short curCmd, int changes) throws SqlException
    {
        PacketSerializer.writeDone(packet, channel.getTdsVersion(), doneStatus(changes >= 0 ? PacketSerializer.DONE_COUNT : PacketSerializer.DONE_FINAL),
                curCmd, Math.max(changes, 0));
        sendPacket(channel, (short) 4, packet, last);
    }

    /**
     * Sends a statement error: an ERROR token (severity 16) and a DONE with the error bit.
     */
    protected void writeError(PacketChannel channel, PacketBuilder packet, int number, String message)
    {
        channel.setError(new SqlException(16, message));
        PacketSerializer.writeError(packet, channel.getTdsVersion(), number, (byte) 1, (byte) 16, message, channel.getSession().serverName, null, 1);
        PacketSerializer.writeDone(packet, channel.getTdsVersion(), doneStatus(PacketSerializer.DONE_ERROR), (short) 0, 0L);
        sendPacket(channel, (short) 4, packet, last);
    }

    /**
     * Drops what the packet holds and sends the statement's error: a SqlException's message as it
     * is, else the error's code (50000 when it has none) and description.
     */
    protected void writeError(PacketChannel channel, PacketBuilder packet, Exception e)
    {
        packet.clear();
        if (e instanceof SqlException)
        {
            writeError(channel, packet, 0, e.getMessage());
            return;
        }
        int number = e instanceof SQLException && ((SQLException) e).getErrorCode() > 0 ? ((SQLException) e).getErrorCode() : 50000;
        writeError(channel, packet, number, DecodeException.describe(e));
    }

    /**
     * Writes the column metadata of the cursor (unless withMetadata is false) and remembers the
     * cursor and its TDS types for the rows.
     */
    protected void writeMetadata(PacketChannel channel, ResultCursor results, PacketBuilder packet, boolean withMetadata) throws Exception
    {
        cursor = results;
        ColumnDefinition[] columns = results.getColumns();
        types = new SqlDataType[columns.length];
        String[] names = new String[columns.length];
        boolean[] nullable = new boolean[columns.length];
        for (int i = 0; i < columns.length; i++)
        {
            types[i] = typeOf(columns[i], channel.getTdsVersion());
            names[i] = columns[i].getName() == null ? "" : columns[i].getName();
            nullable[i] = columns[i].isNullable();
        }
        PacketSerializer.writeColumnMetadata(packet, channel.getTdsVersion(), withMetadata ? names : null, types, nullable);
    }

    /**
     * Writes the column metadata and all rows of the results, sending full packets as it goes,
     * and closes them. Returns the number of rows.
     */
    public int writeResults(PacketChannel channel, ResultCursor results, PacketBuilder packet, boolean withMetadata) throws SqlException
    {
        int count = 0;
        try
        {
            writeMetadata(channel, results, packet, withMetadata);
            while (results.next())
            {
                writeRowValues(channel, packet);
                count++;
                if (packet.size() >= channel.getSession().packetSize)
                    sendPacket(channel, (short) 4, packet, false);
            }
        }
        catch (SqlException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new SqlException(16, DecodeException.describe(e));
        }
        finally
        {
            closeCursor(results);
        }
        return count;
    }

    /**
     * Sends the results as a stream of rows that the client's MARS window may pause: the column
     * metadata, then the rows through a PacketWriter2, which ends them with their DONE.
     */
    protected void streamResults(PacketChannel channel, ResultCursor results, boolean withMetadata) throws SqlException
    {
        PacketBuilder packet = new PacketBuilder();
        try
        {
            writeMetadata(channel, results, packet, withMetadata);
        }
        catch (SqlException e)
        {
            closeCursor(results);
            throw e;
        }
        catch (Exception e)
        {
            closeCursor(results);
            throw new SqlException(16, DecodeException.describe(e));
        }
        writer = new PacketWriter2(this, results, 0);
        writer.buffer.writeBytes(packet.toBytes());
        writer.resume(channel);
    }

    private void writeRowValues(PacketChannel channel, PacketBuilder packet) throws Exception
    {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++)
            values[i] = cursor.getValue(i);
        PacketSerializer.writeRow(packet, channel.getTdsVersion(), types, values);
    }

    /**
     * Writes the cursor's current row to the buffer and sends the buffer once it holds a packet.
     * When the client's window stops the sending, the writer is left on the channel to resume.
     */
    public void writeRow(PacketChannel channel, PacketBuilder buffer, short curCmd, int offset) throws SqlException
    {
        try
        {
            writeRowValues(channel, buffer);
        }
        catch (SqlException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new SqlException(16, DecodeException.describe(e));
        }
        if (buffer.size() >= channel.getSession().packetSize)
        {
            boolean stopped = channel.send((short) 4, buffer.toBytes(), false, true);
            buffer.clear();
            if (stopped)
                channel.setWriter(writer);
        }
    }

    /**
     * Ends the rows of the cursor: a DONE with the row count; closes the cursor.
     */
    public void writeDone(PacketChannel channel, ResultCursor results, PacketBuilder buffer, boolean last) throws SqlException
    {
        int count = writer != null ? writer.offset : 0;
        closeCursor(results);
        PacketSerializer.writeDone(buffer, channel.getTdsVersion(), doneStatus(PacketSerializer.DONE_COUNT), PacketSerializer.CMD_SELECT, count);
        sendPacket(channel, (short) 4, buffer, this.last && last);
    }

    protected static void closeCursor(ResultCursor results)
    {
        try
        {
            if (results != null)
                results.close();
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * The TDS type a column is sent as: its own when it is a schema-table column, else the type for
     * its JDBC type (integers as INTN, DECIMAL/NUMERIC as DECIMALN, dates and times as DATETIMEN,
     * binary as VARBINARY, everything else as NVARCHAR; the MAX forms from TDS 7.2 on for long
     * columns).
     */
    static SqlDataType typeOf(ColumnDefinition column, long tdsVersion)
    {
        String tds = column.getProperty("TdsType");
        if (tds != null)
        {
            int code = Integer.parseInt(tds);
            int length = Integer.parseInt(column.getProperty("TdsLength"));
            SqlDataType t = new SqlDataType((byte) code, length, (short) 0, (short) 0);
            if (code == 0xE7 || code == 0xEF || code == 0xA7 || code == 0xAF)
                t.collation = CollationRegistry.forCode(0x0904D00034L);
            if (code == 0x6A || code == 0x6C)
            {
                t.precision = 38;
                t.length = 17;
            }
            return t;
        }
        boolean max = tdsVersion >= PacketSerializer.TDS_72;
        int size = column.getColumnSize();
        switch (column.getDataType())
        {
        case Types.BIT: case Types.BOOLEAN:
            return SqlDataType.bitN(false);
        case Types.TINYINT: case Types.SMALLINT:
            return SqlDataType.intN((short) 2);
        case Types.INTEGER:
            return SqlDataType.intN((short) 4);
        case Types.BIGINT:
            return SqlDataType.intN((short) 8);
        case Types.REAL:
            return SqlDataType.floatN((short) 4);
        case Types.FLOAT: case Types.DOUBLE:
            return SqlDataType.floatN((short) 8);
        case Types.DECIMAL: case Types.NUMERIC:
            return SqlDataType.decimal((byte) 38, (byte) Math.max(0, Math.min(38, column.getScale())));
        case Types.DATE: case Types.TIME: case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: case Types.TIME_WITH_TIMEZONE:
        {
            SqlDataType t = SqlDataType.DATETIMEN.copy();
            t.length = 8;
            return t;
        }
        case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
            return max && (size <= 0 || size > 8000) ? SqlDataType.bigVarBinaryMax() : SqlDataType.bigVarBinary((short) 8000);
        default:
            return max && (size <= 0 || size > 4000) ? SqlDataType.nVarCharMax(CollationRegistry.forCode(0x0904D00034L))
                    : SqlDataType.nVarChar((short) 4000, CollationRegistry.forCode(0x0904D00034L));
        }
    }
}
