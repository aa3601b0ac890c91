package TaldaDex;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * A text result set: the column count, a definition per column, EOF, a row per packet (each value
 * as length-encoded text, NULL as 0xFB), EOF. Column types follow the JDBC types: integers as
 * TINY/SHORT/LONG/LONGLONG, floating point as FLOAT/DOUBLE, DECIMAL as NEWDECIMAL, dates and times
 * as DATE/TIME/DATETIME, binary as BLOB, everything else as VAR_STRING (utf8).
 */
class ResultSetResponse extends CommandResponse
{
    private final ResultCursor cursor;
    private final String database;

    ResultSetResponse(AbstractConnectionContext context, ResultCursor cursor, String database)
    {
        super(context);
        this.cursor = cursor;
        this.database = database;
    }

    @Override
    public void write(MysqlConnection out) throws Exception
    {
        try
        {
            ColumnDefinition[] columns = cursor.getColumns();
            PacketBuilder count = new PacketBuilder();
            MysqlWire.writeLenEncInt(count, columns.length);
            out.writePacket(count.toBytes());
            for (ColumnDefinition c : columns)
                out.writePacket(columnDefinition(database, c, false));
            out.writePacket(eof());
            while (cursor.next())
            {
                PacketBuilder row = new PacketBuilder();
                for (int i = 0; i < columns.length; i++)
                {
                    Object v = cursor.getValue(i);
                    if (v == null)
                        row.writeByte(0xFB);
                    else
                        MysqlWire.writeLenEncBytes(row, text(v));
                }
                out.writePacket(row.toBytes());
            }
            out.writePacket(eof());
        }
        finally
        {
            cursor.close();
        }
    }

    /**
     * The text protocol form of a value.
     */
    static byte[] text(Object v)
    {
        if (v instanceof byte[])
            return (byte[]) v;
        String s;
        if (v instanceof Boolean)
            s = (Boolean) v ? "1" : "0";
        else if (v instanceof BigDecimal)
            s = ((BigDecimal) v).toPlainString();
        else if (v instanceof Timestamp)
        {
            Timestamp t = (Timestamp) v;
            s = t.toLocalDateTime().toLocalDate() + " " + String.format("%02d:%02d:%02d", t.toLocalDateTime().getHour(), t.toLocalDateTime().getMinute(), t.toLocalDateTime().getSecond());
            if (t.getNanos() > 0)
                s = s + "." + String.format("%06d", t.getNanos() / 1000);
        }
        else if (v instanceof java.util.Date && !(v instanceof java.sql.Date) && !(v instanceof java.sql.Time))
            return text(new Timestamp(((java.util.Date) v).getTime()));
        else
            s = v.toString();
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A column definition packet (the form COM_FIELD_LIST answers with ends with the default
     * value, here none).
     */
    static byte[] columnDefinition(String database, ColumnDefinition c, boolean fieldList)
    {
        int type;
        int charset = 63;
        long length;
        int flags = c.isNullable() ? 0 : 0x0001;
        int decimals = 0;
        switch (c.getDataType())
        {
        case Types.BIT: case Types.BOOLEAN:
            type = 1; length = 1; flags |= 0x8000 | 0x80; break;
        case Types.TINYINT:
            type = 1; length = 4; flags |= 0x8000 | 0x80; break;
        case Types.SMALLINT:
            type = 2; length = 6; flags |= 0x8000 | 0x80; break;
        case Types.INTEGER:
            type = 3; length = 11; flags |= 0x8000 | 0x80; break;
        case Types.BIGINT:
            type = 8; length = 20; flags |= 0x8000 | 0x80; break;
        case Types.REAL:
            type = 4; length = 12; decimals = MysqlContext.NOT_FIXED_DECIMALS; flags |= 0x8000 | 0x80; break;
        case Types.FLOAT: case Types.DOUBLE:
            type = 5; length = 22; decimals = MysqlContext.NOT_FIXED_DECIMALS; flags |= 0x8000 | 0x80; break;
        case Types.DECIMAL: case Types.NUMERIC:
            type = 246; decimals = Math.max(0, Math.min(30, c.getScale())); length = Math.max(1, Math.min(65, c.getPrecision())) + 2; flags |= 0x8000; break;
        case Types.DATE:
            type = 10; length = 10; flags |= 0x80; break;
        case Types.TIME:
            type = 11; length = 8; flags |= 0x80; break;
        case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
            type = 12; length = 26; decimals = 6; flags |= 0x80; break;
        case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
            type = 252; length = 65535; flags |= 0x10 | 0x80; break;
        default:
            type = 253; charset = 33; length = c.getColumnSize() > 0 && c.getColumnSize() < 21845 ? c.getColumnSize() * 3L : 65535; break;
        }
        PacketBuilder p = new PacketBuilder();
        MysqlWire.writeLenEncString(p, "def");
        MysqlWire.writeLenEncString(p, database == null ? "" : database);
        MysqlWire.writeLenEncString(p, c.getTableName() == null ? "" : c.getTableName());
        MysqlWire.writeLenEncString(p, c.getBaseTableName() == null ? "" : c.getBaseTableName());
        MysqlWire.writeLenEncString(p, c.getName() == null ? "" : c.getName());
        MysqlWire.writeLenEncString(p, c.getColumnName() == null ? "" : c.getColumnName());
        p.writeByte(0x0C).writeUInt16(charset).writeInt32((int) length).writeByte(type).writeUInt16(flags).writeByte(decimals).writeUInt16(0);
        if (fieldList)
            p.writeByte(0xFB);
        return p.toBytes();
    }
}
