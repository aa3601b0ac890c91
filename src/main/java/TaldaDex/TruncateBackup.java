package TaldaDex;

/**
 * Backs up the rows of a cache table that is about to be emptied: they are copied to its backup
 * table; restoring empties the table and copies them back.
 */
class TruncateBackup extends BackupTableTask implements BackupHandler {
    public TruncateBackup(CacheProvider connection, Logger2 listener) {
        super(connection, listener);
    }

    @Override
    public void backupTable(QueryDefinition fullName) throws Exception {
        ObjectName table = ColumnFinder.toName(fullName);
        ColumnDefinition[] columns = connection.getColumns(table.getCatalog(), table.getSchema(), table.getName());
        try {
            ColumnFinder.dropTable(connection, backupNameOf(fullName));
        } catch (Exception e) {
            // No backup table was left from before.
        }
        ObjectName backup = ColumnFinder.toName(backupNameOf(fullName));
        ColumnFinder.createTable(connection, backup, columns);
        ColumnFinder.mergeTable(connection, table, columns, backup);
        stateFlags = FLAG_DROP;
    }

    @Override
    public void restoreTable(QueryDefinition fullName) throws Exception {
        ObjectName table = ColumnFinder.toName(fullName);
        ObjectName backup = ColumnFinder.toName(backupNameOf(fullName));
        ColumnDefinition[] columns = connection.getColumns(backup.getCatalog(), backup.getSchema(), backup.getName());
        ColumnFinder.truncate(connection, table);
        ColumnFinder.mergeTable(connection, backup, columns, table);
    }

    @Override
    public void backupTable(ObjectName table) throws Exception {
        backupTable(TableBackup.toDefinition(table));
    }

    @Override
    public void restoreTable(ObjectName table) throws Exception {
        restoreTable(TableBackup.toDefinition(table));
    }

    @Override
    public void dropBackupTable(ObjectName table) {
        dropBackupTable(TableBackup.toDefinition(table));
    }
}
