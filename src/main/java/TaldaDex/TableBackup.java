package TaldaDex;

/**
 * Backs up a cache table that is about to be replaced: the table is copied to its backup table
 * and dropped; restoring drops whatever table took its place and copies the backup back.
 */
class TableBackup extends BackupTableTask implements BackupHandler {
    public TableBackup(CacheProvider connection, Logger2 listener) {
        super(connection, listener);
    }

    @Override
    public void backupTable(QueryDefinition fullName) throws Exception {
        copyToBackup(fullName);
        ColumnFinder.dropTable(connection, fullName);
        stateFlags = FLAG_DROP;
    }

    /**
     * Copies the table's rows into a new backup table (in place of one left from before).
     */
    protected void copyToBackup(QueryDefinition fullName) throws Exception {
        ObjectName table = ColumnFinder.toName(fullName);
        ObjectName backup = ColumnFinder.toName(backupNameOf(fullName));
        ColumnDefinition[] columns = connection.getColumns(table.getCatalog(), table.getSchema(), table.getName());
        try {
            ColumnFinder.dropTable(connection, backupNameOf(fullName));
        } catch (Exception e) {
            // No backup table was left from before.
        }
        ColumnFinder.createTable(connection, backup, columns);
        ColumnFinder.mergeTable(connection, table, columns, backup);
    }

    @Override
    public void restoreTable(QueryDefinition fullName) throws Exception {
        ObjectName table = ColumnFinder.toName(fullName);
        ObjectName backup = ColumnFinder.toName(backupNameOf(fullName));
        ColumnDefinition[] columns = connection.getColumns(backup.getCatalog(), backup.getSchema(), backup.getName());
        try {
            ColumnFinder.dropTable(connection, fullName);
        } catch (Exception e) {
            // The new table was not created.
        }
        ColumnFinder.createTable(connection, table, columns);
        ColumnFinder.mergeTable(connection, backup, columns, table);
    }

    @Override
    public void backupTable(ObjectName table) throws Exception {
        backupTable(toDefinition(table));
    }

    @Override
    public void restoreTable(ObjectName table) throws Exception {
        restoreTable(toDefinition(table));
    }

    @Override
    public void dropBackupTable(ObjectName table) {
        dropBackupTable(toDefinition(table));
    }

    static QueryDefinition toDefinition(ObjectName table) {
        return new QueryDefinition(table.getCatalog(), table.getSchema(), table.getName());
    }
}
