package TaldaDex;

/**
 * The session's statement factory: parses the SQL text into a statement and wraps it in the
 * command that runs it on the session's transport.
 */
public class DriverHost implements StatementFactory {
    @Override
    public BaseCommand createStatement(BaseConnection connection, int batchSize, String sql) throws Exception {
        SqlStatement statement = new SqlStatement(sql);
        // A SELECT on a system table (sys_*) runs on the session's metadata provider.
        if (statement.getSelect() != null && MetadataCommand.isSystemTable(statement.getSelect().getTableName()))
            return new MetadataCommand(connection, statement);
        // A SELECT on a meta table (asys_*) is answered from the cache database.
        if (statement.getSelect() != null && MetaTableCommand.isMetaTable(statement.getSelect().getTableName()))
            return new MetaTableCommand(connection, statement);
        BaseCommand cached = CacheCommands.forStatement(connection, statement);
        if (cached != null)
            return cached;
        return new QueryCommand(connection, statement, batchSize);
    }
}
