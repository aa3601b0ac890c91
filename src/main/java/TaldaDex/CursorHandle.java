package TaldaDex;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

/**
 * A server cursor of a TDS session (the sp_cursor procedures). open (sp_cursoropen: @cursor
 * OUTPUT, @stmt, @scrollopt OUTPUT, @ccopt OUTPUT, @rowcount OUTPUT) runs the statement on the
 * session's database and answers with the column metadata and the cursor's handle; execute answers
 * sp_cursorfetch (@cursor, @fetchtype, @rownum, @nrows) with the next rows, reading forward only;
 * fetch answers sp_cursoroption (@cursor, @code, @value) by keeping the option; close answers
 * sp_cursorclose. Positioned changes (sp_cursor, operate) are not supported.
 */
final class CursorHandle
{
    private static int nextId = 180150001;

    private final PacketChannel channel;
    private final RpcParameter[] parameters;
    private final int id;
    private final Hashtable<Integer, Object> options = new Hashtable<Integer, Object>();
    private final Executor writer = new Executor()
    {
        @Override
        public void execute(PacketChannel channel, RemoteQuery statement, Object[] params)
        {
        }
    };
    private ResultCursor rows;
    private boolean closed;

    CursorHandle(PacketChannel channel, RpcParameter[] parameters)
    {
        this.channel = channel;
        this.parameters = parameters;
        synchronized (CursorHandle.class)
        {
            this.id = nextId++;
        }
    }

    public int getId()
    {
        return id;
    }

    public boolean isClosed()
    {
        return closed;
    }

    public void open() throws SqlException
    {
        if (parameters == null || parameters.length < 2 || parameters[1].value == null)
            throw new SqlException(16, "The cursor statement is missing.");
        PacketBuilder packet = new PacketBuilder();
        try
        {
            String text = parameters[1].value.toString();
            Database db = channel.getDatabase(channel.getSession().database);
            if (db == null)
                throw new SqlException(16, ErrorMessages.NO_DATABASE);
            PreparedStatement ps = db.getConnection().prepareStatement(text);
            if (!ps.execute())
            {
                ps.close();
                throw new SqlException(16, "The cursor statement returns no rows.");
            }
            ResultSet rs = ps.getResultSet();
            rows = new JdbcRowCursor(rs, ps);
            writer.writeMetadata(channel, rows, packet, true);
            PacketSerializer.writeReturnStatus(packet, 0);
            writeOutput(packet, 0, id);
            for (int i = 2; i < Math.min(parameters.length, 4); i++)
                writeOutput(packet, i, parameters[i].value);
            if (parameters.length > 4)
                writeOutput(packet, 4, -1);
            PacketSerializer.writeDoneProc(packet, channel.getTdsVersion(), PacketSerializer.DONE_FINAL, PacketSerializer.CMD_EXECUTE, 0L);
            Executor.send(channel, (short) 4, packet, true);
        }
        catch (SqlException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new SqlException(16, DecodeException.describe(e));
        }
    }

    private void writeOutput(PacketBuilder packet, int ordinal, Object value) throws SqlException
    {
        RpcParameter p = parameters[ordinal];
        if (p.output)
            PacketSerializer.writeReturnValue(packet, channel.getTdsVersion(), ordinal, p.name, SqlDataType.intN((short) 4), value);
    }

    /**
     * sp_cursorfetch: the next @nrows rows (all that are left when not given).
     */
    public void execute(RpcParameter[] params) throws Exception
    {
        if (closed || rows == null)
            throw new SqlException(16, "The cursor is closed.");
        int count = params.length > 3 && params[3].value != null ? ((Number) params[3].value).intValue() : Integer.MAX_VALUE;
        PacketBuilder packet = new PacketBuilder();
        writer.writeMetadata(channel, rows, packet, true);
        int n = 0;
        while (n < count && rows.next())
        {
            writer.writeRow(channel, packet, PacketSerializer.CMD_SELECT, n);
            n++;
        }
        PacketSerializer.writeDoneInProc(packet, channel.getTdsVersion(), (short) (PacketSerializer.DONE_COUNT | PacketSerializer.DONE_MORE), PacketSerializer.CMD_SELECT, n);
        PacketSerializer.writeReturnStatus(packet, 0);
        PacketSerializer.writeDoneProc(packet, channel.getTdsVersion(), PacketSerializer.DONE_FINAL, PacketSerializer.CMD_EXECUTE, 0L);
        Executor.send(channel, (short) 4, packet, true);
    }

    /**
     * sp_cursoroption: keeps the option's value.
     */
    public void fetch(RpcParameter[] params) throws SqlException
    {
        if (params.length < 3 || params[1].value == null)
            throw new SqlException(16, "The cursor option is missing.");
        options.put(((Number) params[1].value).intValue(), params[2].value == null ? "" : params[2].value);
        PacketBuilder packet = new PacketBuilder();
        PacketSerializer.writeReturnStatus(packet, 0);
        PacketSerializer.writeDoneProc(packet, channel.getTdsVersion(), PacketSerializer.DONE_FINAL, PacketSerializer.CMD_EXECUTE, 0L);
        Executor.send(channel, (short) 4, packet, true);
    }

    public void operate(RpcParameter[] params) throws SqlException
    {
        throw new SqlException(16, ErrorMessages.unsupportedProcedure("SP_CURSOR"));
    }

    public void close()
    {
        closed = true;
        Executor.closeCursor(rows);
        rows = null;
        PacketBuilder packet = new PacketBuilder();
        PacketSerializer.writeReturnStatus(packet, 0);
        PacketSerializer.writeDoneProc(packet, channel.getTdsVersion(), PacketSerializer.DONE_FINAL, PacketSerializer.CMD_EXECUTE, 0L);
        Executor.send(channel, (short) 4, packet, true);
    }

    /**
     * Closes the rows without answering (the session ends).
     */
    void release()
    {
        closed = true;
        Executor.closeCursor(rows);
        rows = null;
    }
}
