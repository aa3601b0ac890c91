package TaldaDex;

/**
 * Keeps a cache table's contents while the table is replaced or emptied, to put them back when
 * the change fails.
 */
interface BackupHandler {
    void backupTable(ObjectName table) throws Exception;

    void restoreTable(ObjectName table) throws Exception;

    void dropBackupTable(ObjectName table);
}
