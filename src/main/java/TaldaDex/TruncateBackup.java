package TaldaDex;

/**
 * Backs up the rows of a cache table that is about to be emptied: they are copied to its backup
 * table as TableBackup copies them, but the table stays; restoring empties the table and copies
 * them back.
 */
class TruncateBackup extends TableBackup {
    public TruncateBackup(CacheProvider connection, Logger2 listener) {
        super(connection, listener);
    }

    @Override
    public void backupTable(QueryDefinition fullName) throws Exception {
        copyToBackup(fullName);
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
}
