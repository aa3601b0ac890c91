/*
 * Keeps a cache table's schema in line with incoming result columns, then copies the rows in.
 * execute drives each call: with option 1 it runs prepareColumns, which reads the table's columns
 * and then drops, backs up, alters or creates the table, or in BACKUP mode only merges the column
 * lists in memory. With a retry count above 1 it runs transferRows, which picks a transfer command
 * by mode and then sends any rows the command reports as keyed through a second keyed pass. A
 * lazily created ActionState is shared by these steps and records the resolved columns, the backup
 * handler and whether the table was changed, created or truncated. That state survives between
 * calls while keepCache is set; otherwise it is discarded and its backup table is dropped.
 */
package TaldaDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class TableSchemaSync implements Syncable
{
  /**
   * Mode values. When option 2 is set, getMode's result is also fed to selectTransfer, where 1 to
   * 5 pick the row-by-row, batch, parameterized, bulk-insert and keyed transfers; transferRows
   * compares it with BACKUP.
   */
  public static final int NONE = 0;
  public static final int CREATE = 1;
  public static final int ALTER = 2;
  public static final int DROP = 3;
  public static final int BACKUP = 4;
  public static final int INFO_LEVEL = 5;

  protected CacheProvider provider;
  /**
   * May be null, and every logging call in this class checks for that first.
   */
  protected Logger2 logger;
  /**
   * Per-run state shared by execute, prepareColumns and transferRows. It is null until the first
   * execute and goes back to null when a call runs without keepCache.
   */
  protected ActionState state;

  /**
   * Mode used when no override is set; the two-argument constructor makes it CREATE.
   */
  private int defaultMode;
  /**
   * NONE means no override, so getMode falls back to defaultMode.
   */
  private int overrideMode;

  public TableSchemaSync(CacheProvider provider, Logger2 logger)
  {
    this(provider, logger, CREATE);
  }

  public TableSchemaSync(CacheProvider provider, Logger2 logger, int defaultMode)
  {
    this.provider = provider;
    this.logger = logger;
    this.defaultMode = defaultMode;
    this.overrideMode = TableSchemaSync.NONE;
    this.state = null;
  }

  /**
   * Return the schema operation mode.
   */
  public int getMode()
  {
    if (overrideMode == NONE)
    {
      return defaultMode;
    }
    else
    {
      return overrideMode;
    }
  }

  /**
   * Set the schema operation mode.
   */
  public void setMode(int mode)
  {
    // Passing NONE clears the override and restores the constructor's default mode.
    overrideMode = mode;
  }

  /**
   * Empty in this class, and nothing in this class calls either hook.
   */
  public void beforeTable(ObjectName name) { }

  public void afterTable(ObjectName name) { }

  /**
   * state.columns is filled only by prepareColumns. transferRows therefore sees the columns from
   * this call when option 1 is set, or from an earlier call whose state keepCache preserved.
   */
  @Override
  public ExecResult execute(CacheResult data, ObjectName name, CacheOptions options) throws Exception
  {
    if (state == null)
    {
      state = new ActionState();
    }

    ExecResult retval = new ExecResult();

    if (options.hasOption(1))
    {
      state.columns = prepareColumns(state, name, data.getColumns(), options);
    }

    // Rows move only when retryCount exceeds 1; otherwise the freshly constructed ExecResult is
    // returned.
    if (options.retryCount > 1)
    {
      retval = transferRows(data, name, options);
    }

    // Without keepCache the run ends here: any backup table is dropped and the state is cleared,
    // so the next call starts with a fresh ActionState.
    if (!options.keepCache)
    {
      if (state.backup != null)
      {
        state.backup.dropBackupTable(name);
        state.backup = null;
      }
      this.state = null;
    }

    return retval;
  }

  /**
   * Resolves the transfer mode, optionally empties the table first, and runs the chosen command
   * over data. If the command hands back keyed rows, a second keyed pass runs over them. Only the
   * first command's result is returned. A failure inside the try restores the backup, if one
   * exists, and is then rethrown.
   */
  protected ExecResult transferRows(CacheResult data, ObjectName name, CacheOptions options) throws Exception
  {
    int copy = getMode();

    // Truncation happens only outside BACKUP mode, only when options.enables(1), and only for a
    // table that already existed and was kept (changed but not created); a newly created table is
    // already empty. It runs before the try, so a truncation failure does not trigger the restore
    // below.
    if ((BACKUP != copy) && (options.enables(1)) && (state.changed) && (!state.created))
    {
      truncateTable(state, name, options);
    }

    try
    {
      if (options.hasOption(2))
      {
        // With option 2, modes 1 and 2 may be reduced to 3; see optimizeAction.
        copy = optimizeAction(logger, name, state, copy);
      }

      AbstractBatchCommand command = selectTransfer(options, copy);
      command.setListener(this);
      ExecResult ret = command.execute(data, name, state.columns, options);

      // The keyed rows are the map's values. Only Object[] entries are collected, and the second
      // pass runs only if at least one was found.
      HashMap rows = command.getKeyedRows();
      if (rows != null && rows.size() > 0)
      {
        boolean exec = false;
        DuplicateRows duped = new DuplicateRows(state.columns);
        for (Object row : rows.values())
        {
          if (row != null && row instanceof Object[])
          {
            duped.addRow((Object[])row);
            exec = true;
          }
        }
        if (exec)
        {
          if (logger != null)
          {
            logger.log(5, "", "Starting update the duplicated rows.");
          }

          // Mode 5 gives a KeyedTransfer when option 2 is set; under option 4 alone,
          // selectTransfer returns a CopyTransfer whatever the mode. The result of this pass is
          // discarded.
          command = selectTransfer(options, 5);
          command.setListener(this);
          command.execute(duped, name, state.columns, options);
        }
      }
      return ret;
    }
    catch (Exception ex)
    {
      // The backup, made by prepareColumns or truncateTable, puts the table back before the
      // original exception propagates.
      if (state.backup != null)
      {
        state.backup.restoreTable(name);
      }

      throw ex;
    }
  }

  /**
   * Returns the columns that rows are written against, and makes the cache table fit them.
   * Example: if the table is missing and creation (operation 1) is allowed, it is created, changed
   * and created become true, and the columns are read back from the new table. If creation is
   * refused, the source columns are returned and changed stays false.
   */
  protected ColumnDefinition[] prepareColumns(ActionState state, ObjectName name, ColumnDefinition[] srcColumns, CacheOptions options) throws Exception
  {
    ColumnDefinition[] dstColumns;
    try
    {
      dstColumns = provider.getColumns(name.getCatalog(), name.getSchema(), name.getName());
    }
    catch (Exception ex)
    {
      // Any failure while reading the columns is treated the same as a missing table.
      dstColumns = null;
    }
    // True only for a table that exists and reports at least one column. It turns false again
    // below if the table is dropped or backed up, which routes the flow to creation.
    boolean modified = dstColumns != null && dstColumns.length > 0;

    // BACKUP mode issues no DDL: it only records whether the table exists and merges the column
    // lists in memory.
    if (BACKUP == getMode())
    {
      state.changed = modified;
      return mergeColumns(srcColumns, dstColumns, options);
    }

    // With options.allows(1) and an existing table, the table is not altered. With backupMode 0 it
    // goes through dropTable if operation 4 is allowed; otherwise it is saved by a TableBackup.
    // Both cases fall through to the create branch. If operation 4 is refused, modified stays true
    // and the table is altered instead.
    if (modified && options.allows(1))
    {
      if (options.backupMode == 0)
      {
        if (provider.isOperationAllowed(4))
        {
          dropTable(name);
          modified = false;
        }
        else
        {
          log(2, "", "Skipped table dropping operation.", null);
        }
      }
      else
      {
        // Reuses a backup handler left by an earlier call in the same kept state.
        if (this.state.backup == null)
        {
          state.backup = new TableBackup(provider, logger);
        }
        log(4, "", "Backup the table '{0}'", new String[] { name.getDisplayName() });
        state.backup.backupTable(name);
        modified = false;
      }
    }

    boolean schemaModified = false;
    if (modified)
    {
      /*
       * Update the table schema only if the table can be found.
       */
      if (provider.isOperationAllowed(2))
      {
        if (alterTable(name, srcColumns, dstColumns, options))
        {
          schemaModified = true;
        }
      }
      else
      {
        log(2, "", "Skipped table schema alteration operation.", null);
      }
    }
    else
    {
      /*
       * Since we can't find the table name from the cache database,
       * then start creating the table based on the column information.
       */
      if (provider.isOperationAllowed(1))
      {
        // beforeTableCreate returns the same name. The flags mark the table as new, so
        // transferRows skips truncation and optimizeAction can choose mode 3.
        name = beforeTableCreate(name, srcColumns);
        schemaModified = true;
        modified = true;
        state.created = true;
      }
      else
      {
        log(2, "", "Skipped table creation operation.", null);
      }
    }
    // changed ends true when the table existed and was kept, or was created here. It stays false
    // when the table is missing and creation was refused.
    state.changed = modified;

    if (schemaModified)
    {
      // The column information needs to reload after the cache table got updated.
      dstColumns = provider.getColumns(name.getCatalog(), name.getSchema(), name.getName());
    }

    if (dstColumns != null && dstColumns.length != 0)
    {
      return dstColumns;
    }

    // Falls back to the source columns only when creation is not allowed. If creation was allowed
    // but no columns could be read back, the error below is thrown.
    if (!provider.isOperationAllowed(1) && srcColumns != null && srcColumns.length > 0)
    {
      return srcColumns;
    }

    String msg = ByteCodec.formatMessage(
                   "Unable to retrieve the column information of '{0}' table from '{1}' cache provider.",
                   new String[] { name.getName(), provider.getName() });
    throw new Exception(msg);
  }

  /**
   * Empties the table before a reload. With a non-zero backupMode the table is first saved,
   * through a new TruncateBackup or the handler already in state, so transferRows can restore it
   * if the load fails. On success it sets truncated, which lets optimizeAction switch to mode 3; a
   * failed truncation is logged and rethrown.
   */
  protected void truncateTable(ActionState state, ObjectName name, CacheOptions options) throws Exception
  {
    if (options.backupMode != 0)
    {
      if (state.backup == null)
      {
        state.backup = new TruncateBackup(provider, logger);
      }
      log(4, "", "Backup the table '{0}'", new String[] { name.getDisplayName() });
      state.backup.backupTable(name);

      log(4, "", "Truncate the table '{0}'.", new String[] { name.getDisplayName() });
    }
    try
    {
      ColumnFinder.truncate(provider, name);
      state.truncated = true;
    }
    catch (Exception ex)
    {
      log(4, "", "Unable to truncate the table '{0}'.", new String[] { name.getDisplayName() });
      throw ex;
    }
  }

  /**
   * Creates the given table and its column information.
   *
   * @param name the table name, in the format of [catalog].[schema].[name]
   * @param columns the column information
   * @return the created table.
   */
  protected ObjectName beforeTableCreate(ObjectName name, ColumnDefinition[] columns) throws Exception
  {
    // Each column spec is marked keyed before the CREATE statement is rendered with the Sqlite
    // dialect. A null name, null columns or an empty column array throws instead. The name is
    // returned as given.
    if (name != null && columns != null && columns.length >= 1)
    {
      int i;
      ColumnSpecList specs = new ColumnSpecList();
      for (i=0; i < columns.length; i++)
      {
        ColumnInfo2 spec = ColumnSpecFactory.from(columns[i]);
        spec.keyed = true;
        specs.add(spec);
      }

      CreateTable clause = new CreateTable(null);
      clause.setTable(name);
      clause.setColumns(specs);
      
      SqlDialect dialect = SqlDialect.forName("Sqlite");
      SqlStatement stmt = SqlStatement.of(dialect.render(clause));
      QueryRequest cmd = new QueryRequest(stmt, 1);
      logQuery(logger, 4, cmd.getStatement(), null);

      // Any result is closed in finally and close errors are ignored, so they never replace the
      // outcome of execute. The same pattern recurs in the other DDL helpers.
      CacheResult table = null;
      try
      {
        table = provider.execute(cmd, new ParamList(), 0);
      }
      finally
      {
        if (table != null)
        {
          try
          {
            table.close();
          }
          catch (Exception ex)
          {
            // ignore
          }
        }
      }
    }
    else
    {
      throw new Exception("Lack of table name or the column information for creating table.");
    }

    return name;
  }

  /**
   * Drop the given table and its schema.
   *
   * @param name the table name, in the format of [catalog].[schema].[name]
   */
  protected void dropTable(ObjectName name) throws Exception
  {
    // The statement built here is a TruncateStatement for the table, rendered through
    // SqlDialect.builder() rather than the Sqlite dialect.
    TruncateStatement clause = new TruncateStatement(null);
    clause.setTable(name);

    SqlDialect builder = SqlDialect.builder();
    builder.addStatement(clause);
    SqlStatement stmt = SqlStatement.of(builder.build());
    QueryRequest cmd = new QueryRequest(stmt, 1);
    logQuery(logger, 4, cmd.getStatement(), null);

    CacheResult table = null;
    try
    {
      table = provider.execute(cmd, new ParamList(), 0);
    }
    finally
    {
      if (table != null)
      {
        try
        {
          table.close();
        }
        catch (Exception ex)
        {
          // ignore
        }
      }
    }
  }

  /**
   * Alter the given table and its schema according to the given source and destination 
   * columns.
   *
   * @param name - the table name, in the format of [catalog].[schema].[name]
   * @param srcColumns - the source columns
   * @param dstColumns - the destination columns
   * @param options - the cache options
   * @return true if the given table got modified.
   */
  protected boolean alterTable(ObjectName name, ColumnDefinition[] srcColumns, ColumnDefinition[] dstColumns, CacheOptions options) throws Exception
  {
    // Applies the differences between source and cache columns as DDL and returns true if any
    // statement ran. If either array is missing there is nothing to compare, so it returns false.
    if (srcColumns == null || dstColumns == null)
    {
      return false;
    }

    boolean modified = false;
    // added holds source-only columns, removed holds cache-only columns, and modified holds
    // matched pairs whose flags are non-zero; see compareColumn.
    SchemaDiff diff = matchColumns(srcColumns, dstColumns, options.ignoreCase);

    // Adding the newer columns
    ColumnDiff expanded;
    for (ColumnDefinition column : diff.added)
    {
      if (logger != null)
      {
        logger.log(5, "", "Column [{0}] can't be found in the cache.", new String[] { column.getDisplayName() });
      }

      // Without allows(2), the first new column aborts with an error. Added columns are handled
      // before renames, type changes and drops, so nothing else has been applied by then.
      if (options.allows(2))
      {
        try
        {
          this.addColumn(name, column);
          if (logger != null)
          {
            logger.log(5, "", "The column [{0}] has been added to the schema.", new String[] { column.getDisplayName() });
          }
          modified = true;
        }
        catch (Exception ex)
        {
          if (logger != null)
          {
            logger.log(1, "", "Unable to add the column [{0}] to the schema. {1}", new String[] { column.getDisplayName(), ByteCodec.stackTraceOf(ex) });
          }
          throw ex;
        }
      }
      else
      {
        throw ErrorFactory.create("", "Unable to cache data. The table schema has been modified.", new Object[0]);
      }
    }

    // Update the column name, data type, etc
    for (int i=0; i<diff.modified.length; i++)
    {
      expanded = diff.modified[i];

      if (expanded.hasFlag(4))
      {
        if (logger != null)
        {
          logger.log(5, "", "Column name [{0}] does not match the name [{1}] found in the cache.", 
                                       new String[] { expanded.from.getDisplayName(), expanded.to.getName() });
        }

        // The cache column (to) is renamed to the source column's display name (from). If renaming
        // is not allowed, the whole column is skipped, including its type and size checks.
        if (options.allows(8))
        {
          try
          {
            renameColumn(name, expanded.to, expanded.from);
            if (logger != null)
            {
              logger.log(5, "", "The column [{0}] has been modify from the schema.", new String[] { expanded.from.getDisplayName() });
            }
            modified = true;
          }
          catch (Exception ex)
          {
            if (logger != null)
            {
              logger.log(1, "", "Unable to modify the column [{0}] from the schema. {1}", new String[] { expanded.from.getDisplayName(), ByteCodec.stackTraceOf(ex) });
            }
            throw ex;
          }
        }
        else
        {
          if (logger != null)
          {
            logger.log(2, "", "Skip the rename operation for column [{0}].", new String[] { expanded.to.getName() });
          }
          continue;
        }
      }

      // A type mismatch and a size mismatch both go through changeColumnType, which copies type,
      // size and scale from the source, so the size branch is needed only when flag 2 is absent.
      // Type changes need allows(32); size changes need allows(16).
      if (expanded.hasFlag(2))
      {
        if (logger != null)
        {
          logger.log(5, "", "Column [{0}] data type ({1}) mismatches to the data type found in the cache ({2}).", 
                                       new String[] { expanded.from.getDisplayName(), expanded.from.getType() + "", expanded.to.getType() + "" });
        }

        if (options.allows(32))
        {
          try
          {
            changeColumnType(name, expanded.to, expanded.from);
            if (logger != null)
            {
              logger.log(5, "", "The column [{0}] data type has been modified from the schema.", 
                                           new String[] { expanded.from.getDisplayName() });
            }
            modified = true;
          }
          catch (Exception ex)
          {
            if (logger != null)
            {
              logger.log(1, "", "Unable to modify the column [{0}] data type from the schema. {1}", new String[] { expanded.from.getDisplayName(), ByteCodec.stackTraceOf(ex) });
            }
            throw ex;
          }
        }
        else
        {
          if (logger != null)
          {
            logger.log(2, "", "Skip the data type alteration for column [{0}].", new String[] { expanded.to.getName() });
          }
        }
      }
      else if (expanded.hasFlag(1))
      {
        if (logger != null)
        {
          logger.log(2, "", "Column [{0}] size ({1}) mismatches the column size found in the cache ({2}).", 
                                          new String[] { expanded.from.getDisplayName(), expanded.from.getSize() + "", expanded.to.getSize() + "" });
        }

        if (options.allows(16))
        {
          try
          {
            changeColumnType(name, expanded.to, expanded.from);
            if (logger != null)
            {
              logger.log(5, "", "The column [{0}] size has been modify from the schema.", new String[] { expanded.from.getDisplayName() });
            }
            modified = true;
          }
          catch (Exception ex)
          {
            if (logger != null)
            {
              logger.log(1, "","Unable to modify the column [{0}] size from the schema. {1}", new String[] { expanded.from.getDisplayName(), ByteCodec.stackTraceOf(ex) });
            }
            throw ex;
          }
        }
        else
        {
          if (logger != null)
          {
            logger.log(2, "", "Skip the column size alteration for column [{0}].", new String[] { expanded.to.getName() });
          }
        }
      }
    }

    // Drop the deleted columns
    for (ColumnDefinition column : diff.removed)
    {
      // Cache columns with no source counterpart are dropped only with allows(4); otherwise they
      // stay and are only logged.
      if (logger != null)
      {
        logger.log(5, "", "Column [{0}] in the cache can't be found from the schema.", new String[] { column.getName() });
      }

      // Dropping a column sets modified, so a drop alone also causes prepareColumns to re-read the
      // columns.
      if (options.allows(4))
      {
        try
        {
          this.dropColumn(name, column);
          if (logger != null)
          {
            logger.log(5, "", "The column [{0}] has been drop from the schema.", new String[] { column.getDisplayName() });
          }
          modified = true;
        }
        catch (Exception ex)
        {
          if (logger != null)
          {
            logger.log(1, "", "Unable to drop the column [{0}] from the schema. {1}", new String[] { column.getDisplayName(), ByteCodec.stackTraceOf(ex) });
          }
          throw ex;
        }
      }
      else
      {
        if (logger != null)
        {
          logger.log(2, "", "Skip the drop column operation for column [{0}].", new String[] { column.getName() });
        }
      }
    }

    return modified;
  }

  /**
   * Adds the given column information to the given table.
   *
   * @param name - the table name, in the format of [catalog].[schema].[name]
   * @param column - the column to add
   */
  protected void addColumn(ObjectName name, ColumnDefinition column) throws Exception
  {
    // The single column is marked keyed, as in beforeTableCreate, and rendered as an
    // AlterTableStatement with the Sqlite dialect. A null name or null column throws.
    if (name != null && column != null)
    {
      ColumnSpecList specs = new ColumnSpecList();
      ColumnInfo2 spec = ColumnSpecFactory.from(column);
      spec.keyed = true;
      specs.add(spec);

      AddColumnSpec clause = new AddColumnSpec(specs, false, false);
      AlterTableStatement alter = new AlterTableStatement(false, clause);
      alter.setTable(name);

      SqlDialect dialect = SqlDialect.forName("Sqlite");
      SqlStatement stmt = SqlStatement.of(dialect.render(alter));
      QueryRequest cmd = new QueryRequest(stmt, 1);
      logQuery(logger, 4, cmd.getStatement(), null);

      CacheResult table = null;
      try
      {
        table = provider.execute(cmd, new ParamList(), 0);
      }
      finally
      {
        if (table != null)
        {
          try
          {
            table.close();
          }
          catch (Exception ex)
          {
            // ignore
          }
        }
      }
    }
    else
    {
      throw new Exception("Lack of table name or the column information for adding column.");
    }
  }

  /**
   * Changed the column data type from the given table.
   *
   * @param name - the table name, in the format of [catalog].[schema].[name]
   * @param thisColumn - the destination column
   * @param thatColumn - the source column
   */
  protected void changeColumnType(ObjectName name, ColumnDefinition thisColumn, ColumnDefinition thatColumn) throws Exception
  {
    // The spec keeps the cache column's name but takes its SQL type name, length and scale from
    // the source column, so one statement covers both type and size changes. Length and scale are
    // passed as strings.
    if (name != null && thisColumn != null && thatColumn != null)
    {
      ColumnSpecList specs = new ColumnSpecList();
      ColumnInfo2 spec = new ColumnInfo2();
      spec.name = thisColumn.getName();
      spec.typeName = SqlTypes.nameOf(thatColumn.getType());
      spec.length = "" + thatColumn.getSize();
      spec.scale = "" + thatColumn.getScale();
      specs.add(spec);

      ChangeTypeClause clause = new ChangeTypeClause(specs);
      AlterTableStatement alter = new AlterTableStatement(null);
      alter.setTable(name);
      alter.addClause(clause);

      SqlDialect builder = SqlDialect.builder();
      builder.addStatement(alter);
      SqlStatement stmt = SqlStatement.of(builder.build());
      QueryRequest cmd = new QueryRequest(stmt, 1);
      logQuery(logger, 4, cmd.getStatement(), null);

      CacheResult table = null;
      try
      {
        table = provider.execute(cmd, new ParamList(), 0);
      }
      finally
      {
        if (table != null)
        {
          try
          {
            table.close();
          }
          catch (Exception ex)
          {
            // ignore
          }
        }
      }
    }
    else
    {
      throw new Exception("Lack of the table name or the column information for changing column data type or column size or scale.");
    }
  }

  /**
   * Rename the given column name from the given table.
   *
   * @param name - the table name, in the format of [catalog].[schema].[name]
   * @param currName - the column with the current name
   * @param nextName - the column with the new name
   */
  protected void renameColumn(ObjectName name, ColumnDefinition currName, ColumnDefinition nextName) throws Exception
  {
    // The current name comes from the cache column's getName and the new one from the source
    // column's getDisplayName, matching the (to, from) order alterTable passes.
    if (name != null && currName != null && nextName != null)
    {
      ColumnRef curr =  new ColumnRef(currName.getName());
      ColumnRef next = new ColumnRef(nextName.getDisplayName());
     
      RenameColumnClause clause = new RenameColumnClause(curr, next);
      AlterTableStatement alter = new AlterTableStatement(null);
      alter.setTable(name);
      alter.addClause(clause);

      SqlDialect builder = SqlDialect.builder();
      builder.addStatement(alter);
      SqlStatement stmt = SqlStatement.of(builder.build());
      QueryRequest cmd = new QueryRequest(stmt, 1);

      CacheResult table = null;
      try
      {
        table = provider.execute(cmd, new ParamList(), 0);
      }
      finally
      {
        if (table != null)
        {
          try
          {
            table.close();
          }
          catch (Exception ex)
          {
            // ignore
          }
        }
      }
    }
    else
    {
      throw new Exception("Lack of the table name or the column information for changing column name.");
    }
  }

  /**
   * Remove the given column from the given table.
   *
   * @param name - the table name, in the format of [catalog].[schema].[name]
   * @param column - the column information
   */
  protected void dropColumn(ObjectName name, ColumnDefinition column) throws Exception
  {
    // A null table name or a blank column name throws instead of issuing the drop.
    String colname = column.getName();
    if (name != null && !ByteCodec.isBlank(colname))
    {
      ColumnInfo2 spec = new ColumnInfo2();
      ColumnSpecList specs = new ColumnSpecList();
      specs.add(spec);
      spec.name = colname;

      DropColumnClause clause = new DropColumnClause(specs, false);
      AlterTableStatement alter = new AlterTableStatement(false, clause);
      alter.setTable(name);

      SqlDialect dialect = SqlDialect.forName("Sqlite");
      SqlStatement stmt = SqlStatement.of(dialect.render(alter));
      QueryRequest cmd = new QueryRequest(stmt, 1);
      logQuery(logger, 4, cmd.getStatement(), null);

      CacheResult table = null;
      try
      {
        table = provider.execute(cmd, new ParamList(), 0);
      }
      finally
      {
        if (table != null)
        {
          try
          {
            table.close();
          }
          catch (Exception ex)
          {
            // ignore
          }
        }
      }
    }
    else
    {
      throw new Exception("Lack of the table name or the column name for dropping column.");
    }
  }

  /**
   * Any difference in the java.sql.Types code yields flag 2; size and precision are not examined
   * here.
   */
  protected int compareType(ColumnDefinition srcColumn, ColumnDefinition dstColumn)
  {
    if (srcColumn.getType() != dstColumn.getType())
    {
      return 2;
    }

    return 0;
  }

  /**
   * Returns flag 1 only when the source is VARCHAR and longer than the cache column. VARCHAR(100)
   * against 50 gives 1, and 30 against 50 gives 0, so a shrink is never reported.
   */
  protected int compareLength(ColumnDefinition srcColumn, ColumnDefinition dstColumn)
  {
    if (Types.VARCHAR == srcColumn.getType() && srcColumn.getSize() > dstColumn.getSize())
    {
      return 1;
    }

    return 0;
  }

  /**
   * Combines bit flags: 4 when the display names differ but the raw names match, plus the results
   * of compareType and compareLength. Example: source name A, display a_disp, VARCHAR(100) against
   * cache A, VARCHAR(50) gives 4 | 0 | 1 = 5. With the matching allows bits, alterTable then
   * renames the column and widens it.
   */
  protected ColumnDiff compareColumn(ColumnDefinition srcColumn, ColumnDefinition dstColumn, boolean ignoreCase)
  {
    int nameFlag = 0;
    String srcColumnName = srcColumn.getName();
    String srcDisplayName = srcColumn.getDisplayName();
    String dstColumnName = dstColumn.getName();
    if (!ColumnFinder.matches(srcDisplayName, dstColumnName, ignoreCase))
    {
      if (ColumnFinder.matches(srcColumnName, dstColumnName, ignoreCase))
      {
        nameFlag = 4;
      }
    }

    int flag = nameFlag | compareType(srcColumn, dstColumn) | compareLength(srcColumn, dstColumn);

    return new ColumnDiff(srcColumn, dstColumn, flag);
  }

  protected void log(int level, String prefix, String message, String[] params)
  {
    if (logger != null)
    {
      logger.log(level, prefix, message, params);
    }
  }

  /**
   * Renders parameters as key='value' pairs joined by commas. An unnamed parameter is called p
   * plus its 1-based position, and a null value is written as NULL. The counter advances for every
   * parameter, so unnamed, id, unnamed gives p1, id, p3. A null list yields an empty string.
   */
  protected static String formatArgs(ParamList args)
  {
    StringBuffer buf = new StringBuffer();
    if (args != null)
    {
      int position = 1;
      String key, val;
      for (Param param : args)
      {
        if (buf.length() > 0)
        {
          // parameters are separated by comma
          buf.append(",");
        }
        key = (param.getName() != null ? param.getName() : "p" + position);
        val = param.getValue();
        if (val == null)
        {
          val = "NULL";
        }
        buf.append(key).append("=").append("\'").append(val).append("\'");
        position++;
      }
    }
    return buf.toString();
  }

  protected static void logQuery(Logger2 logger, int info, SqlStatement stmt, ParamList args)
  {
    // Every call in this class passes null args, so formatArgs yields an empty string for them.
    if (logger != null && stmt != null)
    {
      StringBuffer msg = new StringBuffer();
      msg.append(LogMessages2.format("Executing cache query: [{0}]", new Object[] { stmt.getSql() }));
      String val = formatArgs(args);
      if (!ByteCodec.isBlank(val))
      {
        msg.append(" ").append(LogMessages2.format("Args: [{0}].", new Object[] { val }));
      }

      logger.log(info, "", msg.toString());
    }
  }

  /**
   * Only modes 1 and 2 are changed, and both become 3. A table created or truncated in this state
   * gets 3 at once; otherwise 3 is chosen when no column in state.columns is a primary key.
   * Example: mode 2 on an existing table without a key column returns 3, and mode 4 is returned
   * unchanged.
   */
  private static int optimizeAction(Logger2 logger, ObjectName name, ActionState state, int copy)
  {
    if (copy == 1 || copy == 2)
    {
      if (state.created || state.truncated)
      {
        return 3;
      }
      else
      {
        boolean found = false;
        for (ColumnDefinition column : state.columns)
        {
          if (column.isPrimaryKey())
          {
            found = true;
            break;
          }
        }
        if (!found)
        {
          if (logger != null)
          {
            logger.log(5, "", "Optimize the action to Insert Only since there's no primary key found in the table '" + name.quote('[', ']') + "'");
          }
          return 3;
        }
      }
    }

    return copy;
  }

  /**
   * Pairs each source column with a cache column, looking it up first by display name and then by
   * raw name. Matched cache columns are removed from a working set, so whatever remains becomes
   * removed. Example: source id, name, email against cache id, name, phone gives added email and
   * removed phone; id and name appear in modified only if their flags are non-zero.
   */
  private SchemaDiff matchColumns(ColumnDefinition[] srcColumns, ColumnDefinition[] dstColumns, boolean ignoreCase) throws Exception
  {
    List added = new ArrayList();
    List modified = new ArrayList();

    ColumnSet set = new ColumnSet(dstColumns);
    for (ColumnDefinition column : srcColumns)
    {
      int index = ColumnFinder.indexOf(dstColumns, column.getDisplayName(), ignoreCase);
      if (index == -1)
      {
        index = ColumnFinder.indexOf(dstColumns, column.getName(), ignoreCase);
      }
      if (index > -1)
      {
        ColumnDefinition thatColumn = dstColumns[index];
        ColumnDiff diff = compareColumn(column, thatColumn, ignoreCase);
        set.remove(thatColumn);

        // Something had been modified
        if (diff.flags > 0)
        {
          modified.add(diff);
        }
      }
      else
      {
        // This column is newer
        added.add(column);
      }
    }

    SchemaDiff retVal = new SchemaDiff();
    retVal.added = (ColumnDefinition[])added.toArray(new ColumnDefinition[added.size()]);
    retVal.modified = (ColumnDiff[])modified.toArray(new ColumnDiff[modified.size()]);
    retVal.removed = set.toArray();

    return retVal;
  }

  /**
   * Option 2 takes precedence: the mode picks the command, and any mode outside 1 to 5 throws.
   * Without option 2, option 4 gives a CopyTransfer for every mode, and with neither option it
   * throws.
   */
  private AbstractBatchCommand selectTransfer(CacheOptions options, int mode) throws Exception
  {
    AbstractBatchCommand command;
    if (options.hasOption(2))
    {
      switch (mode)
      {
      case 1:
        command = new RowByRowTransfer(provider, logger);
        break;
      case 2:
        command = new BatchTransfer(provider, logger);
        break;
      case 3:
        command = new ParameterizedTransfer(provider, logger);
        break;
      case 4:
        command = new BulkInsertTransfer(provider, logger);
        break;
      case 5:
        command = new KeyedTransfer(provider, logger);
        break;
      default:
        {
          String msg = "Unable the transfer rows because the 'Bulk Write Mode' is not supported.";
          throw new Exception(msg);
        }
      }
    }
    else if (options.hasOption(4))
    {
      command = new CopyTransfer(provider, logger);
    }
    else
    {
      String msg = "Unable the transfer rows because the 'Bulk Transfer Action' is not supported.";
      throw new Exception(msg);
    }

    return command;
  }

  /**
   * In-memory counterpart of alterTable, used in BACKUP mode. It edits a ColumnSet built from the
   * cache columns under the same allows checks and returns the result without touching the table.
   * A missing or empty cache column list returns the source columns as they are.
   */
  private ColumnDefinition[] mergeColumns(ColumnDefinition[] srcColumns, ColumnDefinition[] dstColumns, CacheOptions options) throws Exception
  {
    if (dstColumns == null || dstColumns.length == 0)
    {
      return srcColumns;
    }
    else
    {
      SchemaDiff diff = matchColumns(srcColumns, dstColumns, options.ignoreCase);
      
      // Merge the newer columns
      ColumnSet set = new ColumnSet(dstColumns);
      // New columns are appended when allows(2); otherwise the same schema-modified error as in
      // alterTable is thrown.
      for (ColumnDefinition column : diff.added)
      {
        if (options.allows(2))
        {
          set.add(column);
        }
        else
        {
          throw ErrorFactory.create("", "Unable to cache data. The table schema has been modified.", new Object[0]);
        }
      }
      
      // Merge the column name, data type, etc
      ColumnDiff expanded;
      for (int i=0; i<diff.modified.length; i++)
      {
        expanded = diff.modified[i];
      
        if (expanded.hasFlag(4))
        {
          if (options.allows(8))
          {
            // Rename the column to the display name of the destination column
            ColumnDefinition column = expanded.to;
            int index = set.indexOf(column);
            if (index > -1)
            {
              // The replacement's name and display name are both set to the cache column's display
              // name; every other attribute is kept.
              set.set(index, ColumnDefinition.copyOf(column, 
                                                     column.getOwner(), 
                                                     column.getOrdinal(), 
                                                     column.getNullable(), 
                                                     column.getDefault(), 
                                                     column.getComment(), 
                                                     expanded.to.getDisplayName(), 
                                                     expanded.to.getDisplayName(), 
                                                     column.getType(), 
                                                     column.getSubType(), 
                                                     column.getSize(), 
                                                     column.getDigits(), 
                                                     column.getScale(), 
                                                     column.getAutoIncrement(), 
                                                     column.getUnique(), 
                                                     column.getForeignKey(), 
                                                     column.getIndexed(), 
                                                     column.getCollation(), 
                                                     column.isPrimaryKey(), 
                                                     column.getOrder(), 
                                                     column.getCheck(), 
                                                     column.getExtra()));
            }
          }
          else
          {
            // As in alterTable, a refused rename also skips this column's type and size updates.
            continue;
          }
        }
      
        if (expanded.hasFlag(2))
        {
          // The type change takes type, subtype, size, digits and scale from the source, while the
          // size-only branch below copies just the size.
          if (options.allows(32))
          {
             // Change the column data type to the source data type
             ColumnDefinition column = expanded.to;
             int index = set.indexOf(column);
             if (index > -1)
             {
               set.set(index, ColumnDefinition.copyOf(column, 
                                                      column.getOwner(), 
                                                      column.getOrdinal(), 
                                                      column.getNullable(), 
                                                      column.getDefault(), 
                                                      column.getComment(), 
                                                      column.getName(), 
                                                      column.getDisplayName(), 
                                                      expanded.from.getType(), 
                                                      expanded.from.getSubType(), 
                                                      expanded.from.getSize(), 
                                                      expanded.from.getDigits(), 
                                                      expanded.from.getScale(), 
                                                      column.getAutoIncrement(), 
                                                      column.getUnique(), 
                                                      column.getForeignKey(), 
                                                      column.getIndexed(), 
                                                      column.getCollation(), 
                                                      column.isPrimaryKey(), 
                                                      column.getOrder(), 
                                                      column.getCheck(), 
                                                      column.getExtra()));
             }
          }
        }
        else if (expanded.hasFlag(1))
        {
          if (options.allows(16))
          {
             // Change the column size to the source size
             ColumnDefinition column = expanded.to;
             int index = set.indexOf(column);
             if (index > -1)
             {
               set.set(index, ColumnDefinition.copyOf(column, 
                                                      column.getOwner(), 
                                                      column.getOrdinal(), 
                                                      column.getNullable(), 
                                                      column.getDefault(), 
                                                      column.getComment(), 
                                                      column.getName(), 
                                                      column.getDisplayName(), 
                                                      column.getType(), 
                                                      column.getSubType(), 
                                                      expanded.from.getSize(), 
                                                      column.getDigits(), 
                                                      column.getScale(), 
                                                      column.getAutoIncrement(), 
                                                      column.getUnique(), 
                                                      column.getForeignKey(), 
                                                      column.getIndexed(), 
                                                      column.getCollation(), 
                                                      column.isPrimaryKey(), 
                                                      column.getOrder(), 
                                                      column.getCheck(), 
                                                      column.getExtra()));
             }
          }
        }
      }
      
      // Remove the deleted columns
      for (ColumnDefinition column : diff.removed)
      {
        // Cache-only columns leave the list only with allows(4); otherwise they are kept.
        if (options.allows(4))
        {
          set.remove(column);
        }
      }
      
      return set.toArray();
    }
  }

  /**
   * Result of matchColumns: source-only columns, cache-only columns and changed matched pairs.
   */
  class SchemaDiff
  {
    public ColumnDefinition[] added;
    public ColumnDefinition[] removed;
    public ColumnDiff[] modified;
  }

  /**
   * Lives from the first execute until a call without keepCache.
   */
  class ActionState
  {
    /**
     * TableBackup from prepareColumns or TruncateBackup from truncateTable. Both check for null
     * first, so whichever is set first is reused by the other.
     */
    public BackupHandler backup;
    public ColumnDefinition[] columns;
    /**
     * True when the table existed and was kept, or was created. transferRows truncates only when
     * this is set and created is not.
     */
    public boolean changed;
    /**
     * Set when prepareColumns created the table; truncated is set when truncateTable emptied it.
     * Either one makes optimizeAction pick mode 3.
     */
    public boolean created;
    public boolean truncated;

    public ActionState()
    {
      this.backup = null;
      this.columns = null;
      this.changed = false;
      this.created = false;
      this.truncated = false;
    }
  }
}
