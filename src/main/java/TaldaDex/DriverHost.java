package TaldaDex;

/**
 * The session's statement factory: parses the SQL text into a statement and wraps it in the
 * command that runs it on the session's transport.
 */
public class DriverHost implements StatementFactory {
    @Override
    public BaseCommand createStatement(BaseConnection connection, int batchSize, String sql) throws Exception {
        SqlStatement statement = new SqlStatement(sql);
        BaseCommand cached = CacheCommands.forStatement(connection, statement);
        if (cached != null)
            return cached;
        return new QueryCommand(connection, statement, batchSize);
    }
}
