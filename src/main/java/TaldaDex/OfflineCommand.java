package TaldaDex;

/**
 * Runs a statement on the cache database instead of the live source (Offline): through
 * SqliteStatement when the cache is SQLite, else through CacheQuery.
 */
class OfflineCommand extends BaseCommand {
    public OfflineCommand(BaseConnection connection, SqlStatement statement) {
        super(connection, statement);
    }

    @Override
    protected void validate() throws Exception {
        if (statement.getParseError() != null)
            throw statement.getParseError();
    }

    @Override
    protected CacheResult execute() throws Exception {
        CacheProvider cache = connection.getHelper().getSchema().getCache();
        CacheStatement command = "Sqlite".equals(cache.getDialect().getName()) ? new SqliteStatement() : new CacheQuery();
        command.init(connection, statement, parameters);
        return command.run();
    }
}
