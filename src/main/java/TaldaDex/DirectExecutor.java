package TaldaDex;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the statements the TDS server answers from the session alone: DECLARE, SET and USE (a new
 * database is reported to the client with an ENVCHANGE) and a SELECT without FROM, whose items
 * (@@variables, literals, DB_NAME() ...) give one row.
 */
class DirectExecutor extends Executor
{
    private final SessionContext session;

    DirectExecutor(SessionContext session)
    {
        this.session = session;
    }

    @Override
    public void execute(PacketChannel channel, RemoteQuery statement, Object[] params) throws SqlException
    {
        begin(statement);
        PacketBuilder packet = new PacketBuilder();
        SqlNode node = statement.getStatement();
        try
        {
            if (node instanceof ServerSelect)
            {
                selectValues(channel, ((ServerSelect) node).getSelectItems(), packet);
                return;
            }
            if (node instanceof ServerStatement)
            {
                String before = session.database;
                ((ServerStatement) node).execute(session);
                if (node instanceof UseDatabaseStatement)
                {
                    PacketSerializer.writeEnvChange(packet, (byte) 1, before, session.database);
                    PacketSerializer.writeInfo(packet, channel.getTdsVersion(), 5701, (byte) 2, (byte) 0,
                            "Changed database context to '" + session.database + "'.", session.serverName, null, 1);
                }
            }
            writeResult(channel, packet, (short) 0, -1);
        }
        catch (Exception e)
        {
            writeError(channel, packet, e);
        }
    }

    private void selectValues(PacketChannel channel, List<SelectItem> items, PacketBuilder packet) throws Exception
    {
        ColumnDefinition[] columns = new ColumnDefinition[items.size()];
        Object[] row = new Object[items.size()];
        for (int i = 0; i < items.size(); i++)
        {
            SelectItem item = items.get(i);
            row[i] = item.evaluate(session);
            String name = item.isAliased() ? item.getAlias() : "";
            columns[i] = new ColumnDefinition(name, typeOfValue(row[i]), row[i] instanceof String ? Math.max(1, ((String) row[i]).length()) : 0);
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(row);
        writeResults(channel, new VectorRowCursor(columns, rows), packet, true);
        PacketSerializer.writeDone(packet, channel.getTdsVersion(), doneStatus(PacketSerializer.DONE_COUNT), PacketSerializer.CMD_SELECT, 1);
        sendPacket(channel, (short) 4, packet, last);
    }

    /**
     * The JDBC type a value is sent as.
     */
    static int typeOfValue(Object value)
    {
        if (value instanceof Long)
            return (Long) value >= Integer.MIN_VALUE && (Long) value <= Integer.MAX_VALUE ? Types.INTEGER : Types.BIGINT;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte)
            return Types.INTEGER;
        if (value instanceof BigDecimal)
            return Types.DECIMAL;
        if (value instanceof Double || value instanceof Float)
            return Types.DOUBLE;
        if (value instanceof Boolean)
            return Types.BIT;
        if (value instanceof Timestamp || value instanceof java.util.Date)
            return Types.TIMESTAMP;
        return Types.NVARCHAR;
    }
}
