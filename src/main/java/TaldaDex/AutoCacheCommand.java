package TaldaDex;

/**
 * A SELECT run with AutoCache: each table it reads is copied into the cache database (REPLICATE),
 * unless it was copied within CacheTolerance seconds, and the SELECT is then answered from the
 * cache as Offline answers it.
 */
class AutoCacheCommand extends OfflineCommand {
    public AutoCacheCommand(BaseConnection connection, SqlStatement statement) {
        super(connection, statement);
    }

    @Override
    protected CacheResult execute() throws Exception {
        int tolerance = connection.getIntProperty("CacheTolerance", 600);
        ObjectRefStatement select = statement.getSelect();
        for (QueryDefinition table : select.getSources()) {
            if (table.getSubquery() != null)
                continue;
            ObjectName name = new ObjectName(table.getCatalog(), table.getSchema(), table.getTable());
            ReplicateStatementCommand.replicate(this, SqlStatement.of("REPLICATE " + name.quote('[', ']')), Math.max(tolerance, 0));
        }
        return super.execute();
    }
}
