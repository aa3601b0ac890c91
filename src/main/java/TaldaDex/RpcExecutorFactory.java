package TaldaDex;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Runs procedures called over RPC by name on the session's database: the catalog procedures of
 * StoredProcedures from the catalog, any other one through the driver (EXEC name @p = ? ... with
 * the call's parameters). The answer is the procedure's rows, its return status and DONEPROC.
 */
class RpcExecutorFactory extends Executor
{
    private final SessionContext session;

    RpcExecutorFactory(SessionContext session)
    {
        this.session = session;
    }

    public SessionContext getSession()
    {
        return session;
    }

    @Override
    public void execute(PacketChannel channel, RemoteQuery procedure, Object[] params) throws SqlException
    {
        last = true;
        PacketBuilder packet = new PacketBuilder();
        RpcParameter[] parameters = params == null ? new RpcParameter[0] : (RpcParameter[]) params;
        try
        {
            Database db = channel.getDatabase(channel.resolveDatabaseName(procedure, false));
            if (db == null)
                throw new SqlException(16, RemotingMessages.format("The database '{0}' doesn't exist.", new Object[] { session.database }));
            ResultCursor results = StoredProcedures.call(this, db, procedure.getText(), parameters);
            if (results == null)
                results = run(db, "EXEC " + procedure.getText(), parameters);
            if (results != null)
            {
                int count = writeResults(channel, results, packet, true);
                PacketSerializer.writeDoneInProc(packet, channel.getTdsVersion(), (short) (PacketSerializer.DONE_COUNT | PacketSerializer.DONE_MORE),
                        PacketSerializer.CMD_SELECT, count);
            }
            PacketSerializer.writeReturnStatus(packet, 0);
            PacketSerializer.writeDoneProc(packet, channel.getTdsVersion(), PacketSerializer.DONE_FINAL, PacketSerializer.CMD_EXECUTE, 0L);
            sendPacket(channel, (short) 4, packet, true);
        }
        catch (Exception e)
        {
            writeError(channel, packet, e);
        }
    }

    /**
     * Runs an EXEC statement on the database through the driver; the parameters (when given) are
     * appended as "@name = ?". Its rows, or null when it gives none.
     */
    public ResultCursor run(Database db, String text, RpcParameter[] parameters) throws Exception
    {
        StringBuilder sql = new StringBuilder(text);
        if (parameters != null)
        {
            for (int i = 0; i < parameters.length; i++)
            {
                sql.append(i == 0 ? " " : ", ");
                if (!Strings.isNullOrEmpty(parameters[i].name))
                    sql.append('@').append(parameters[i].name).append(" = ");
                sql.append('?');
            }
        }
        PreparedStatement ps = db.getConnection().prepareStatement(sql.toString());
        try
        {
            if (parameters != null)
            {
                for (int i = 0; i < parameters.length; i++)
                    ps.setObject(i + 1, PreparedStatement2.jdbcValue(parameters[i].value));
            }
            if (ps.execute())
            {
                ResultSet rs = ps.getResultSet();
                JdbcRowCursor cursor = new JdbcRowCursor(rs, ps);
                ps = null;
                return cursor;
            }
            return null;
        }
        finally
        {
            if (ps != null)
                ps.close();
        }
    }
}
