package TaldaDex;

/**
 * Picks the command for a statement that involves the cache database: REPLICATE and CACHE
 * statements; a SELECT, INSERT, UPDATE or DELETE when Offline (it runs on the cache); a SELECT of
 * tables when AutoCache is on. Statements on the sys_ tables, other statements and native
 * commands are left to the live source.
 */
final class CacheCommands {
    private CacheCommands() {
    }

    /**
     * The command, or null when the statement runs on the live source as usual.
     */
    static BaseCommand forStatement(BaseConnection connection, SqlStatement statement) {
        SqlNode parsed = statement.getParsed();
        if (parsed instanceof ReplicateStatement)
            return new ReplicateStatementCommand(connection, statement);
        if (parsed == null || statement.getParseError() != null || connection.isQueryPassthrough())
            return null;
        String table = parsed.getTableName();
        if (table != null && table.toLowerCase().startsWith("sys_"))
            return null;
        if (connection.isOffline() && (parsed instanceof ObjectRefStatement || parsed instanceof DataChange))
            return new OfflineCommand(connection, statement);
        if (table != null && statement.getSelect() != null && connection.getBooleanProperty("AutoCache", false))
            return new AutoCacheCommand(connection, statement);
        return null;
    }
}
