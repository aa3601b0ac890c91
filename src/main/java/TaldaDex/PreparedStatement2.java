package TaldaDex;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Runs a statement on a database through the driver and answers with its rows or its update
 * count. Parameters (@name in the text) are bound from RPC parameters by name, or by position for
 * unnamed ones. Prepared through sp_prepare or sp_prepexec it keeps its statement under a handle
 * (returned in the handle parameter) for sp_execute; an RPC call ends with a return status and
 * DONEPROC.
 */
class PreparedStatement2 extends Executor
{
    private final SessionContext session;
    private final Database database;
    private final RpcParameter handle;
    private RemoteQuery statement;
    private boolean noMetadata;
    private boolean rpc;

    PreparedStatement2(SessionContext session, Database database)
    {
        this(session, database, null);
    }

    PreparedStatement2(SessionContext session, Database database, RpcParameter handle)
    {
        this.session = session;
        this.database = database;
        this.handle = handle;
    }

    public RemoteQuery getStatement()
    {
        return statement;
    }

    /**
     * Whether the client already has the column metadata (the RPC no-metadata option).
     */
    public void setOptionFlag(boolean flag)
    {
        noMetadata = flag;
    }

    /**
     * sp_prepare: keeps the statement and returns the handle.
     */
    public void prepare(PacketChannel channel, RemoteQuery statement, Object[] params) throws SqlException
    {
        this.statement = statement;
        PacketBuilder packet = new PacketBuilder();
        writeProcedureEnd(channel, packet);
        sendPacket(channel, (short) 4, packet, true);
    }

    /**
     * sp_unprepare: the answer; the statement is dropped by the caller.
     */
    public void unprepare(PacketChannel channel)
    {
        PacketBuilder packet = new PacketBuilder();
        PacketSerializer.writeReturnStatus(packet, 0);
        PacketSerializer.writeDoneProc(packet, channel.getTdsVersion(), PacketSerializer.DONE_FINAL, PacketSerializer.CMD_EXECUTE, 0L);
        sendPacket(channel, (short) 4, packet, true);
    }

    public void close()
    {
        statement = null;
    }

    private void writeProcedureEnd(PacketChannel channel, PacketBuilder packet) throws SqlException
    {
        PacketSerializer.writeReturnStatus(packet, 0);
        if (handle != null)
            PacketSerializer.writeReturnValue(packet, channel.getTdsVersion(), 0, handle.name, SqlDataType.intN((short) 4), handle.value);
        PacketSerializer.writeDoneProc(packet, channel.getTdsVersion(), PacketSerializer.DONE_FINAL, PacketSerializer.CMD_EXECUTE, 0L);
    }

    @Override
    public void execute(PacketChannel channel, RemoteQuery statement, Object[] params) throws SqlException
    {
        begin(statement);
        this.statement = statement;
        rpc = params != null;
        if (rpc)
            last = true;
        PacketBuilder packet = new PacketBuilder();
        if (database == null)
        {
            writeError(channel, packet, 911, RemotingMessages.format("The database '{0}' doesn't exist.", new Object[] { session.database }));
            return;
        }
        List<String> names = new ArrayList<String>();
        PreparedStatement ps = null;
        try
        {
            String sql = bindable(statement.getText(), names);
            Connection connection = database.getConnection();
            ps = connection.prepareStatement(sql);
            for (int i = 0; i < names.size(); i++)
                ps.setObject(i + 1, jdbcValue(find(params, names.get(i), i)));
            if (ps.execute())
            {
                ResultSet rs = ps.getResultSet();
                streamResults(channel, new JdbcRowCursor(rs, ps), !noMetadata);
                ps = null;
                return;
            }
            int count = ps.getUpdateCount();
            ps.close();
            ps = null;
            if (rpc)
            {
                PacketSerializer.writeDoneInProc(packet, channel.getTdsVersion(), (short) (PacketSerializer.DONE_COUNT | PacketSerializer.DONE_MORE),
                        command(statement.getText()), Math.max(count, 0));
                writeProcedureEnd(channel, packet);
                sendPacket(channel, (short) 4, packet, true);
            }
            else
                writeResult(channel, packet, command(statement.getText()), count);
        }
        catch (Exception e)
        {
            closeQuietly(ps);
            writeError(channel, packet, e);
        }
    }

    @Override
    public void writeDone(PacketChannel channel, ResultCursor results, PacketBuilder buffer, boolean last) throws SqlException
    {
        if (!rpc)
        {
            super.writeDone(channel, results, buffer, last);
            return;
        }
        closeCursor(results);
        PacketSerializer.writeDoneInProc(buffer, channel.getTdsVersion(), (short) (PacketSerializer.DONE_COUNT | PacketSerializer.DONE_MORE),
                PacketSerializer.CMD_SELECT, writer == null ? 0 : writer.offset);
        writeProcedureEnd(channel, buffer);
        sendPacket(channel, (short) 4, buffer, true);
    }

    private static void closeQuietly(PreparedStatement ps)
    {
        try
        {
            if (ps != null)
                ps.close();
        }
        catch (SQLException ignored)
        {
        }
    }

    /**
     * The DONE command of a statement that changes data.
     */
    private static short command(String text)
    {
        String t = text.trim().toUpperCase();
        if (t.startsWith("INSERT") || t.startsWith("UPSERT"))
            return PacketSerializer.CMD_INSERT;
        if (t.startsWith("UPDATE"))
            return PacketSerializer.CMD_UPDATE;
        if (t.startsWith("DELETE"))
            return PacketSerializer.CMD_DELETE;
        return PacketSerializer.CMD_SELECT;
    }

    /**
     * The text with each @name parameter replaced by ?; the names are added in order.
     */
    static String bindable(String text, List<String> names) throws JsonException
    {
        SqlLexer lexer = new SqlLexer(text, ColumnSyntax.TSQL);
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (SqlToken t : lexer.getTokens())
        {
            if (t.kind == SqlToken.Kind.VARIABLE && !t.text.startsWith("@@"))
            {
                sb.append(text, from, t.position).append('?');
                names.add(t.text.substring(1));
                from = t.end;
            }
        }
        sb.append(text.substring(from));
        return sb.toString();
    }

    private static Object find(Object[] params, String name, int position) throws SqlException
    {
        if (params == null)
            throw new SqlException(16, "Must declare the scalar variable \"@" + name + "\".");
        for (Object p : params)
        {
            RpcParameter r = (RpcParameter) p;
            if (r != null && r.name != null && r.name.equalsIgnoreCase(name))
                return r.value;
        }
        if (position < params.length && params[position] != null && Strings.isNullOrEmpty(((RpcParameter) params[position]).name))
            return ((RpcParameter) params[position]).value;
        throw new SqlException(16, "Must declare the scalar variable \"@" + name + "\".");
    }

    /**
     * A parameter value as the driver takes it.
     */
    static Object jdbcValue(Object value)
    {
        if (value instanceof UUID)
            return value.toString();
        if (value instanceof java.time.LocalDate)
            return java.sql.Date.valueOf((java.time.LocalDate) value);
        if (value instanceof java.time.LocalTime)
            return java.sql.Time.valueOf((java.time.LocalTime) value);
        return value;
    }
}
