/*
 * Base for tasks that back up and restore a table, which subclasses implement. stateFlags is a bit
 * set that starts at FLAG_CREATE, and dropBackupTable removes the suffixed backup copy only while
 * FLAG_DROP is set.
 */
package TaldaDex;

abstract class BackupTableTask {
  public static final int FLAG_CREATE = 1;
  public static final int FLAG_DROP = 2;
  protected CacheProvider connection;
  protected Logger2 listener;
  protected int stateFlags;

  public BackupTableTask(CacheProvider connection, Logger2 listener) {
    this.connection = connection;
    this.listener = listener;
    this.stateFlags = FLAG_CREATE;
  }

  public abstract void backupTable(QueryDefinition fullName) throws Exception;

  public abstract void restoreTable(QueryDefinition fullName) throws Exception;

  public void dropBackupTable(QueryDefinition fullName) {
    if (hasFlag(FLAG_DROP)) {
      QueryDefinition name = backupNameOf(fullName);

      try {
        ColumnFinder.dropTable(this.connection, name);
        // A successful drop resets the flags to FLAG_CREATE; a failed drop leaves them unchanged
        // and is logged only when a listener exists.
        this.stateFlags = FLAG_CREATE;
      } catch (Exception e) {
        if (this.listener != null) {
          this.listener
              .log(2, "", "Unable to drop the backup table of '{0}'. Error: {1}", new String[] {fullName.toSql(), Strings.errorText(e)});
        }
      }

    }
  }

  public boolean hasFlag(int value) {
    // With stateFlags 1, hasFlag(FLAG_DROP) computes 2 & 1 = 0, so it is false.
    return (value & this.stateFlags) > 0;
  }

  protected static QueryDefinition backupNameOf(QueryDefinition t) {
    return new QueryDefinition(t.getCatalog(), t.getSchema(), t.getTable() + "(cdata_backup_table)");
  }
}
