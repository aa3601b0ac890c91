/*
 * Runs a replicate statement that copies rows from source tables, views or a source query into
 * target tables, optionally split into time-bounded chunks. initialize reads provider defaults
 * from SYS_SQLINFO and combines them with the statement's settings into options; checkOptions then
 * parses the start and end dates, builds the TableSource list and opens the status table.
 * replicateAll takes a lock per target table inside one cancellation session and calls each
 * source's replicate, summing its row counts. Each source walks a ChunkWindow forward from the
 * last recorded max time, running an optional deleted-rows query and then the chunk query through
 * one shared ChunkRunner, and writes a status row after each chunk. The inner classes read the
 * owner's fields (options, statusTable, startDate, endDate, connection) directly, so sources only
 * work after initialize and checkOptions have run.
 */
package TaldaDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

class ReplicateCommand extends CacheCommand
{
	/**
	 * Tolerance compared by isOutsideTolerance against the time since the last cached run;
	 * initialize sets it to 0, and 0 makes every source replicate regardless of its status.
	 */
	public int minTolerance;
	private static final String TABLE_PARAM_NAME = "table";
	private static final String TIME_CHECK_COLUMN_PARAM = "time_check_column";
	private static final String REPLPARAM_PREFIX = "replparam";
	
	/** Dummy column ref that represents "no time column". */
	private static ColumnRef EMPTY_COLUMN = new ColumnRef(null);
	/** Name of the derby sync status database file. */
	public static String SYNC_STATUS_DB_FILE = "cdata_sync_status.db";
	public static final String DRIVER_CLASS_NAME = "org.apache.derby.jdbc.EmbeddedDriver";
	private Logger2 logger; 
	private TableSource[] sources; 
	/**
	 * Parsed in checkOptions; startDate seeds the first window of sources that have a time column,
	 * endDate caps addToleranceTo and stops ChunkWindow.advance.
	 */
	private DateValue startDate;
	private DateValue endDate;
	/**
	 * Totals summed over the sources that finished in replicateAll and reported by logResult.
	 */
	private int updatedRows;
	private int deletedRows;
	private StatusTable statusTable; 
	private DbConnection connection; 
	/**
	 * SYS_SQLINFO name/value pairs, loaded once by loadSqlInfo and reused afterwards; empty when
	 * the connection is not an enabled CacheProvider or the read fails.
	 */
	private Hashtable<String, String> sqlInfo;
	/**
	 * Failure captured in initialize and rethrown by checkOptions, before anything reads options.
	 */
	private Exception initError;
	/**
	 * Built lazily by getStatusHelper and then reused for the version check and the status-only
	 * count.
	 */
	private ToleranceChecker tolerance;
	public ReplicateOptions options;

	/** {@inheritDoc} */ 
	@Override 
	public void initialize()
    {
		super.initialize();

		Hashtable<String, String> originalOptions = null;
		try
		{
			// getConnection stores what it opens in the connection field, which the chunk runners
			// reuse and release closes when it is cached.
			DbConnection conn = getConnection();
			originalOptions = loadSqlInfo(conn);
			// Defaults come from the PREFERRED_CACHE_OPTIONS and SQL_CAP entries and are passed to
			// ReplicateOptions.build together with the statement's own settings.
			ReplicateOptions defaults = getOptionsFrom(originalOptions);
			// toStringTable returns null when the statement carries no settings.
			Hashtable<String, String> user = toStringTable(request
					.getReplicateStatement().getSettings());
			options = ReplicateOptions.build(provider.getLogger(false), user,
					defaults);
		}
		catch (Exception e)
		{
			// Any failure leaves options as it was; checkOptions throws this error first so the
			// command fails when it runs.
			initError = e;
		}
		// With 0, isOutsideTolerance returns true at its first check, so no source is skipped for
		// tolerance unless the public field is changed afterwards.
		minTolerance = 0;
	}

	/** {@inheritDoc} */ 
	@Override 
	protected void onStart() throws Exception
	{
	}

	/** {@inheritDoc} */ 
	@Override 
	protected void checkOptions() throws Exception
	{
		// Defers any failure from initialize to this point, before options is dereferenced below.
		if (initError != null)
        {
			throw initError;
		}

		// Status-only runs need only the status table for getDeletedResult; sources, dates and
		// logger are not set up here, so logger stays unassigned and later log calls are skipped
		// when it is null.
		if (options.statusOnly)
		{
			if (!options.ignoreStatus)
			{
				statusTable = StatusTable.open(provider, options);
			}
		}
		else
		{
			logger = provider.getLogger();

			sources = buildSources(request.getReplicateStatement());

			startDate = null;

			// Empty text leaves startDate null, so ChunkWindow falls back to resolveStartDate for
			// a source's first window.
			if (!ByteCodec.isEmpty(options.startDateText))
			{
				try
				{
					startDate = DateValue.parse(options.startDateText);
				}
				catch (Exception error)
				{
					// Both messages are joined into one exception, with the parse failure kept as
					// its cause.
					String message = ErrorFactory
							.message("Failed to parse ReplicateStartDate.");
					message += ErrorFactory.message(
							"Error parsing date value [{0}].",
							options.startDateText);
					throw new Exception(message, error);
				}
			}

			if (!ByteCodec.isEmpty(options.endDateText))
			{
				try
				{
					endDate = DateValue.parse(options.endDateText);
				}
				catch (Exception error)
				{
					String message = ErrorFactory
							.message("Failed to parse ReplicateEndDate.");
					message += ErrorFactory.message(
							"Error parsing date value [{0}].",
							options.endDateText);
					throw new Exception(message, error);
				}
			}

			// Schema-only runs never fetch deleted rows, because skipDeleted makes
			// buildDeletedQuery return null.
			if (request.getMode().isSchemaOnly())
			{
				options.skipDeleted = true;
			}

			if (!options.ignoreStatus)
			{
				// Opened before the version check because getStatusHelper hands the status record
				// to the ToleranceChecker it creates and caches.
				statusTable = StatusTable.open(provider, options);

				// Throw an error here. The status table is the old version. The
				// upgrade statement needs to be ran first.
				if (getStatusHelper().isOldVersion())
					throw (ErrorFactory
							.error("ReplicationStatement",
									"The status table is the old version. Please run the upgrade statement first."));
			}
		}
	}

	/** {@inheritDoc} */ 
	@Override 
	protected void logQuery() throws Exception
	{
		super.logQuery();

		// logger is unassigned in status-only mode, so this extra line is only written for real
		// replications.
		if (logger != null)
		{
			String message = LogMessages2.format("Executing query: [{0}].",
					request.getQueryText());
			logger.log(2, "", message);
		}
	}

	/**
	 * Runs each source in order under its target-table lock and returns the inserted/updated
	 * total; a locked table is skipped, and any other failure either skips the source or aborts
	 * the run, after logging it.
	 */
	@Override 
	protected CacheResult replicateAll() throws Exception
	{
		// Status-only mode replicates nothing and returns the number of changes since the last
		// recorded run.
		if (options.statusOnly)
		{
			return getDeletedResult();
		}

		String sessionID = null;

		// Cleared so a repeated run starts its totals from zero.
		updatedRows = 0;
		deletedRows = 0;

		try
		{
			// The session ID is passed to every chunk through CacheOptions.sessionId; the finally
			// block releases the session even when a source throws.
			sessionID = Cancellation.begin(this, DateValue.now());

			Cancellation.setActive(sessionID, true);

			for (TableSource source : sources)
			{
				LockHandle lock = null;

				try
				{
					// The lock key is the target table's display name, so two sources writing the
					// same target serialize; acquireLock sets its timeout from ReplicateWaitTime.
					lock = acquireLock(source.getTargetTable());
					source.replicate(sessionID,
							getParams());
				}
				catch (LockedException locked)
				{
					// A locked target skips only this source, and continue also bypasses the count
					// sums below, so its rows are not added.
					if (logger != null)
					{
						String message = LogMessages2.format(
								"The [{0}] cache table is locked.", source
										.getTargetTable().getName());
						logger.log(4, "Warning ", message);
					}

					continue;
				}
				catch (Exception error)
				{
					if (logger != null)
					{
						String message = LogMessages2.format(
								"Cache failed: {0}",
								ByteCodec.describe(error));
						logger.log(1, "", message);
					}

					// The error is swallowed only when ContinueOnError is set and more than one
					// source exists; with one source it propagates even with ContinueOnError.
					if (options.continueOnError && sources.length > 1)
					{
						continue;
					}

					throw error;
				}
				finally
				{
					// Runs on success and on every error path; releaseLock accepts null for the
					// case where acquireLock threw.
					releaseLock(lock);
				}

				// Counts are read from the source after replicate returns; getAffectedRows is not
				// assigned by the shown code beyond the resets, so deletedRows sums whatever the
				// source holds.
				updatedRows += source.getRowCount();
				deletedRows += source.getAffectedRows();
			}

			// The result carries only the inserted/updated total; deleted rows appear only in the
			// logResult message.
			return new CountResult(updatedRows);
		}
		catch (Exception error)
		{
			if (logger != null)
			{
				String message;
				message = "Replication Failed. Error: "+DecodeException.toMessage(error);
				logger.log(0, "", message);
			}
			throw error;
		}
		finally
		{
			Cancellation.release(sessionID);
		}
	}

	/** {@inheritDoc} */ 
	@Override 
	protected CacheResult logResult(CacheResult result)
			throws Exception
	{
		if (logger != null)
		{
			String message;
			
			// Elapsed milliseconds are measured from startTime up to the moment the result is
			// logged.
			message = LogMessages2.format(
					"Executed query: [{0}].  Success: {1} rows deleted {2}  rows inserted/updated ({3} ms).",
					request.getQueryText(), deletedRows, updatedRows, System
							.currentTimeMillis()
							- startTime);
			logger.log(1, "", message);
		}

		return result;
	}

	/** {@inheritDoc} */ 
	@Override 
	public void release() throws Exception
	{
		// Only a cached connection is closed and cleared here; a non-cached one stays in the
		// field.
		if ((connection != null) && connection.getInfo().cached)
		{
			connection.close();

			connection = null;
		}

		super.release();
	}

	public void setConnection(DbConnection value)
	{
		connection = value;
	}

	public DbConnection getConnection() throws Exception
	{
		// The provider is first asked with true; a cached result is kept and activated, otherwise
		// a second call with false supplies the stored connection.
		if (connection == null)
		{
			DbConnection conn = provider.getConnection(true);

			if (conn.getInfo().cached)
			{
				connection = conn;

				connection.activate();
			}
			else
			{
				connection = provider.getConnection(false);
			}
		}
		return connection;
	}

	public void addListener(ChangeListener listener) throws Exception
	{
		// A null registry means the provider keeps no listeners, and the call does nothing.
		ListenerRegistry listeners = provider.getListeners();

		if (listeners != null)
		{
			listeners.add(listener);
		}
	}

	public void removeListener(ChangeListener listener) throws Exception
	{
		ListenerRegistry listeners = provider.getListeners();

		if (listeners != null)
		{
			listeners.remove(listener);
		}
	}

	/**
	 * Protected hook through which runChunk executes both chunk queries and deleted-rows queries.
	 */
	protected CacheResult runQuery(ChunkRunner runner,
			ParamList params) throws Exception
	{
		return runner.execute(params);
	}

	/**
	 * Writes one status row. On success the end time is the chunk's upper bound, else the max
	 * deleted time, else, when the source has a time column and the chunk returned rows, the
	 * chunk's start time; on error status is E with no end time. Example: a final open-ended chunk
	 * returning 10 rows with no deleted time records parsedStart as its end.
	 */
	private void logReplicateResult(ReplicateStatement queryStatement,
			int reportedCount, int chunkRowCount, DateValue parsedStart,
			DateValue chunkEndTime, DateValue deletedEndTime,
			String error, ColumnExpr timeCheckColumn) throws Exception
	{
		DateValue endTime = null;
		String status;
		String message;

		if (ByteCodec.isEmpty(error))
		{
			if (chunkEndTime != null)
			{
				endTime = chunkEndTime;
			}

			if ((endTime == null) && (deletedEndTime != null))
			{
				endTime = deletedEndTime;
			}

			if ((endTime == null) && (timeCheckColumn != EMPTY_COLUMN)
					&& (chunkRowCount > 0))
			{
				endTime = parsedStart;
			}

			status = "S";
			// reportedCount is the source's running total, so the message shows rows so far rather
			// than rows in this chunk.
			message = "Records affected: " + reportedCount;
		}
		else
		{
			status = "E";
			message = error;
		}

		// Callers check statusTable for null before calling, since it is not opened when
		// IgnoreStatus is set.
		statusTable.record(queryStatement, endTime, parsedStart, status,
				message, reportedCount, "");
	}

	/**
	 * Builds sources in three steps: choose them (all tables and views minus configured skips, the
	 * explicit include list, a source query, or the statement's single table), reset each to load
	 * metadata and columns, then apply the statement's exclusions and the column list.
	 */
	private TableSource[] buildSources(
			ReplicateStatement replicateStatement) throws Exception
	{
		List<TableSource> sources = new ArrayList<TableSource>();

		if (replicateStatement.isAllTables())
		{
			for (TableMeta table : provider.listTables(null, null,
					null).items())
			{
				sources.add(new NamedTableSource(this, new ObjectName(
						table.getCatalog(), table.getSchema(), table.getName())));
			}

			for (TableMeta table : provider.listViews(null, null, null)
					.items())
			{
				sources.add(new NamedTableSource(this, new ObjectName(
						table.getCatalog(), table.getSchema(), table.getName())));
			}

			// Configured skip names apply only to the all-tables branch; explicit exclusions below
			// apply to every branch.
			String[] skipTables = DriverDefaults.defaults
					.getStringArray(ConfigKey.ReplicationSkipTables);

			if ((skipTables != null) && (skipTables.length > 0))
			{
				for (String objectName : skipTables)
				{
					// Positions 0, 1 and 2 of the parsed name are used as catalog, schema and
					// name.
					String[] temp = NameParser.parse(new NameInput(objectName));
					ObjectName excludeName = new ObjectName(temp[0], temp[1],
							temp[2]);
					excludeTable(sources, excludeName);
				}
			}
		}
		else
		{
			if (replicateStatement.getIncludedTables().size() > 0)
			{
				for (ObjectName objectName : replicateStatement
						.getIncludedTables())
				{
					sources
							.add(new NamedTableSource(this, objectName));
				}
			}
			else if (replicateStatement.getSourceStatement() != null)
			{
				sources.add(new QueryTableSource(this,
						replicateStatement.getSourceAlias(), replicateStatement
								.getSourceStatement()));
			}
			else if (replicateStatement.getSourceStatement() == null)
			{
				// With neither an include list nor a source query, the statement's own table is
				// the only source.
				ObjectName objectName = replicateStatement.getTable();

				sources.add(new NamedTableSource(this, objectName));
			}
		}

		// reset runs before exclusions, so metadata is loaded even for tables excluded below; it
		// also fills the column lists that removeColumn edits next.
		for (TableSource source : sources)
		{
			source.reset();
		}

		if (replicateStatement.getExcludedTables().size() > 0)
		{
			for (ObjectName excludedTable : replicateStatement
					.getExcludedTables())
			{
				excludeTable(sources, excludedTable);
			}
		}

		// Each column in the statement's included-columns list is passed to removeColumn on its
		// table's source; QueryTableSource ignores the call.
		if (replicateStatement.getIncludedColumns().size() > 0)
		{
			for (ColumnExpr column : replicateStatement.getIncludedColumns())
			{
				ObjectName tableName = column.getQualifier();

				// The qualifier is the only way to find the column's source, so bare names are
				// rejected; a qualifier that matches no source is ignored.
				if ((tableName == null)
						|| ByteCodec.isEmpty(tableName.getName()))
				{
					throw ErrorFactory
							.error(
									"ReplicateStatement",
									"The column '{0}' in the include expression must contain a table name, such as Table1.Column1",
									column.getName());
				}

				TableSource source = findTableSource(sources, tableName);

				if (source != null)
				{
					source.removeColumn(column.getName());
				}
			}
		}

		return sources.toArray(new TableSource[sources.size()]);
	}

	private TableInfo getTableInfo(ObjectName objectName)
			throws Exception
	{
		return provider.describeTable(objectName.getCatalog(), objectName
				.getSchema(), objectName.getName(), true);
	}
	
	/**
	 * Describes every table the statement references, keyed by the lower-cased getKey of its name;
	 * a table named twice is described twice and the later entry wins.
	 */
	private Hashtable<String, TableInfo> getTableInfos(QueryPart statement) 
			throws Exception
	{
		Hashtable<String, TableInfo> tableInfos = new Hashtable<String, TableInfo>();
		ItemList<ObjectName> tables = TableCollector.collectTables(statement);
		
		for (ObjectName objectName : tables)
		{
			tableInfos.put(objectName.getKey().toLowerCase(), 
					provider.describeTable(objectName.getCatalog(), 
					objectName.getSchema(), objectName.getName(), true));
		}
		
		return tableInfos;
	}

	/**
	 * Tables are searched before views, so a name found in both returns the table; a name found in
	 * neither throws.
	 */
	private TableMeta findTable(ObjectName objectName)
			throws Exception
	{
		TableList tables = provider.listTables(objectName.getCatalog(),
				objectName.getSchema(), objectName.getName());

		if ((tables != null) && (tables.size() > 0))
		{
			return tables.get(0);
		}

		tables = provider.listViews(objectName.getCatalog(), objectName
				.getSchema(), objectName.getName());

		if ((tables != null) && (tables.size() > 0))
		{
			return tables.get(0);
		}

		throw ErrorFactory.error(
				"ListTables",
				"A table could not be found that matches {0}.",
				objectName.getDisplayName());
	}

	/**
	 * Removes the first source that findTableSource matches; a name matching nothing is only
	 * logged as a warning.
	 */
	private void excludeTable(List<TableSource> sources,
			ObjectName objectName) throws Exception
	{
		TableSource found = findTableSource(sources, objectName);

		if (found != null)
		{
			sources.remove(found);

			if (logger != null)
			{
				logger.log(
						4,
						"",
						"Exclude the table '"
								+ objectName.quote('[', ']') + "'");
			}
		}
		else if (logger != null)
		{
			logger
					.log(
							2,
							"Warning",
							"Unable to exclude the table '"
									+ objectName.quote('[', ']')
									+ "'. No such table included in the current Replication.");
		}
	}

	/**
	 * Finds the first window start for a source without a stored or configured start: the
	 * ReplicationMinDateQuery template, then the ReplicationMinFunction aggregate, then the
	 * ReplicationStartDate default. Each step returns null on failure so the next is tried; a null
	 * result leaves the first window unbounded.
	 */
	private DateValue resolveStartDate(TableSource source)
	{
		DateValue startDate = null;

		ColumnExpr column = source.getTimeColumn();

		if (column == EMPTY_COLUMN)
		{
			return null;
		}

		startDate = queryMinDate(source, column);

		if (startDate == null)
		{
			startDate = queryMinFunction(source, column);
		}

		if (startDate == null)
		{
			startDate = getStartDateFromOptions();
		}

		return startDate;
	}

	private DateValue getStartDateFromOptions()
	{
		// Read from the driver defaults, not from the statement's ReplicateStartDate option parsed
		// in checkOptions.
		String optionsStartDate = DriverDefaults.defaults.getString(
				ConfigKey.ReplicationStartDate, (String) null);

		if (ByteCodec.isEmpty(optionsStartDate))
		{
			return null;
		}

		DateValue startDate = null;

		try
		{
			// A parse failure is only logged, and null is returned.
			startDate = DateValue.parse(optionsStartDate);
		}
		catch (Exception error)
		{
			if (logger != null)
			{
				logger.log(2, "", ByteCodec.describe(error));
			}
		}

		return startDate;
	}

	private DateValue queryMinFunction(TableSource source,
			ColumnExpr column)
	{
		// The function name is configured per driver; with none set this fallback is skipped.
		String minFunction = DriverDefaults.defaults.getString(
				ConfigKey.ReplicationMinFunction, (String) null);

		if (ByteCodec.isEmpty(minFunction))
		{
			return null;
		}

		SourceQuery executor = null;
		CacheResult result = null;
		DateValue minDate = null;

		try
		{
			// [ min ( "table"."column" ) ]
			ItemList<ColumnExpr> arguments = new ItemList<ColumnExpr>();
			// Only the column name is used, without its table qualifier.
			arguments.add(new ColumnRef(column.getName()));
			ItemList<ColumnExpr> columns = new ItemList<ColumnExpr>();
			columns.add(new FunctionColumn(minFunction, "Min", arguments));

			// select [ min ( "table"."column" ) ] from "table", at most one row
			SelectQuery query = new SelectQuery(null);
			// The aggregate reads from the table of the source's statement; only one row is
			// fetched below.
			query.setTable(source.getStatement().getTable());
			query.setColumns(columns);

			SqlBuilder builder = SqlBuilder.create();
			builder.append((QueryPart) query);

			executor = new SourceQuery();
			executor.setProvider(provider);
			executor.setQuery(SqlStatement.of(builder.toSql()));
			executor.setMaxRows(1);
			executor.initialize();

			result = executeCacheQuery(executor);

			if (result.next())
			{
				// The first column of the only row is read as a timestamp; an empty result leaves
				// minDate null, and any failure is logged and returns null.
				minDate = (DateValue) result.getValue(0, Types.TIMESTAMP);
			}
		}
		catch (Exception error)
		{
			if (logger != null)
			{
				logger.log(2, "", ByteCodec.describe(error));
			}
		}
		finally
		{
			if (result != null)
			{
				try
				{
					result.close();
				}
				catch (Exception ignoreError)
				{
				}
			}

			if (executor != null)
			{
				try
				{
					executor.release();
				}
				catch (Exception ignoreError)
				{
				}
			}
		}

		return minDate;
	}

	private DateValue queryMinDate(TableSource source,
			ColumnExpr column)
	{
		// The configured query is a template whose table and time_check_column tokens are replaced
		// by the quoted source table and the quoted time column.
		String minQuery = DriverDefaults.defaults.getString(
				ConfigKey.ReplicationMinDateQuery, (String) null);

		if (ByteCodec.isEmpty(minQuery))
		{
			return null;
		}

		SourceQuery executor = null;
		CacheResult result = null;
		DateValue minDate = null;

		try
		{
			SqlBuilder builder = SqlBuilder.create();
			ItemList<ColumnExpr> columns = new ItemList<ColumnExpr>();
			columns.add(column);
			HashMap<String, String> variables = new HashMap<String, String>();
			variables.put(TABLE_PARAM_NAME, builder.quoteTable(source
					.getSourceTable()));
			variables.put(TIME_CHECK_COLUMN_PARAM, builder.quoteColumns(columns));
			SqlStatement query = SqlStatement.of(ByteCodec.replaceTokens(
					minQuery, variables));
			
			executor = new SourceQuery();
			executor.setProvider(provider);
			executor.setQuery(query);
			executor.setMaxRows(1);
			executor.initialize();

			result = executeCacheQuery(executor);

			// Same single-row read as queryMinFunction; errors are logged and yield null so
			// resolveStartDate can try the next fallback.
			if (result.next())
			{
				minDate = (DateValue) result.getValue(0, Types.TIMESTAMP);
			}
		}
		catch (Exception error)
		{
			if (logger != null)
			{
				logger.log(2, "", ByteCodec.describe(error));
			}
		}
		finally
		{
			if (result != null)
			{
				try
				{
					result.close();
				}
				catch (Exception ignoreError)
				{
				}
			}

			if (executor != null)
			{
				try
				{
					executor.release();
				}
				catch (Exception ignoreError)
				{
				}
			}
		}

		return minDate;
	}

	/**
	 * Returns true when the source must be replicated. It returns false only when tolerance is
	 * non-zero, the run is incremental, a cache time is known and fewer than minTolerance units
	 * have passed. Example: minTolerance 30 and a difference of 12 returns false and the source is
	 * skipped; a difference of 30 returns true.
	 */
	private boolean isOutsideTolerance(DateValue cacheTime)
	{
		// A zero tolerance means always replicate.
		if (minTolerance == 0)
		{
			return true;
		}

		if (options.readOnly || options.replicateAllRows)
		{
			return true;
		}

		if (cacheTime == null)
		{
			return true;
		}

		boolean outside = true;

		try
		{
			DateValue now = DateValue.now();
			int difference = now.unitsBetween(cacheTime,
					(3));

			if (difference < minTolerance)
			{
				outside = false;
			}
		}
		catch (Exception error)
		{
			// If the difference cannot be computed, the source is replicated rather than skipped.
			outside = true;
		}

		return outside;
	}

	/**
	 * Only sources with a time column receive the configured start date; others get null and run
	 * without bounds.
	 */
	private DateValue startDateFor(TableSource source)
			throws Exception
	{
		if (source.getTimeColumn() == EMPTY_COLUMN)
		{
			return null;
		}

		return startDate;
	}

	/**
	 * Computes a window's upper bound as input plus minutes, capped at endDate when set; without
	 * endDate, a bound at or past now returns null, making the window open-ended and the last.
	 * Example: 10:00 plus 60 with endDate 10:30 gives 10:30; without endDate at 10:45, 11:00 is
	 * not before now, so null.
	 */
	private DateValue addToleranceTo(DateValue input, int minutes)
	{
		DateValue end = null;

		if ((minutes > 0) && (input != null))
		{
			// A new DateValue is created so addMinutes moves the bound and not the window's
			// current value.
			end = new DateValue(input.toDate());
			end.addMinutes(minutes);

			if (endDate != null)
			{
				if (end.compareTo(endDate) < 0)
				{
					return end;
				}

				return endDate;
			}
			else if (end.compareTo(DateValue.now()) < 0)
			{
				return end;
			}
		}

		return null;
	}

	/**
	 * Created once; statusTable is null when IgnoreStatus is set, and the checker then gets no
	 * status record.
	 */
	private ToleranceChecker getStatusHelper() throws Exception
	{
		if (tolerance == null)
		{
			tolerance = new ToleranceChecker(provider, statusTable == null ? null : statusTable
					.getStatusRecord(), options);
		}

		return tolerance;
	}

	/**
	 * Counts changes since the last recorded max and run times; with no status table both bounds
	 * are null.
	 */
	private CacheResult getDeletedResult() throws Exception
	{
		ToleranceChecker helper = getStatusHelper();

		// With IgnoreStatus no status table is open: there is no earlier run, so every row counts.
		int count = statusTable == null ? helper.countChanges(request.getReplicateStatement(), null, null)
				: helper.countChanges(request.getReplicateStatement(),
				statusTable.getLastMaxTime(), statusTable.getLastTime());

		return new CountResult(count);
	}

	/**
	 * Runs a helper query with before/after log lines and timing; failures are logged and rethrown
	 * to the caller.
	 */
	private CacheResult executeCacheQuery(CacheCommand query)
			throws Exception
	{
		CacheResult result = null;

		try
		{
			if (logger != null)
			{
				String message = LogMessages2.format(
						"Executing cache query: [{0}]", query.getRequest()
								.getQueryText());
				logger.log(1, "", message);
			}

			long startTime = System.currentTimeMillis();

			// Chunked commands run with a chunk size of 1 here.
			if (query instanceof ChunkedCommand)
			{
				((ChunkedCommand) query).setChunkSize(1);
			}

			result = query.execute(new ParamList());

			if (logger != null)
			{
				String message = LogMessages2.format("Success: ({0} ms).",
						System.currentTimeMillis() - startTime);
				logger.log(1, "", message);
			}
		}
		catch (Exception e)
		{
			if (logger != null)
			{
				String message = LogMessages2.format("Error: {0}", ByteCodec
						.describe(e));
				logger.log(1, "", message);
			}

			throw e;
		}

		return result;
	}

	/**
	 * Runs one chunk and copies the result's reported max time, affected rows and error text onto
	 * the chunk, returning its row count; the result is closed even on failure.
	 */
	private int runChunk(ChunkRunner info, ChunkQuery chunk)
			throws Exception
	{
		CacheResult result = null;

		try
		{
			ParamList params = chunk.buildParams();

			result = runQuery(info, params);

			ResultReader reader = new ResultReader(result);

			reader.readResult();

			// deletedValue takes the LAST_RECORD_MAX_TIME column and is later one of the end-time
			// candidates in logReplicateResult.
			chunk.deletedValue = reader.lastRecordMaxTime;
			chunk.rowCount = reader.affectedRows;
			chunk.errorMessage = reader.lastErrorMessage;
		}
		catch (Exception error)
		{
			if (logger != null)
			{
				logger.log(1, "", ByteCodec.describe(error));
			}

			throw error;
		}
		finally
		{
			if (result != null)
			{
				try
				{
					result.close();
				}
				catch (Exception ignoreError)
				{
				}
			}
		}

		return chunk.rowCount;
	}

	/**
	 * Locks per target name at thread level; ReplicateWaitTime is used as the timeout in
	 * milliseconds, defaulting to 20 * 60 * 1000 = 1,200,000 ms (20 minutes) when the setting is
	 * absent or unparsable.
	 */
	private LockHandle acquireLock(ObjectName objectName)
			throws Exception
	{
		LockHandle lock = LockManager.acquire(objectName.getDisplayName(),
				LockScope.THREAD_LEVEL);

		String value = provider.getSetting("ReplicateWaitTime");
		int milliseconds = ByteCodec.toInt(value, 20 * 60 * 1000);

		lock.setTimeout(milliseconds);

		return lock;
	}

	private void releaseLock(LockHandle lock) throws Exception
	{
		if (lock != null)
		{
			lock.release();
		}
	}

	private ChunkRunner newCommandInfo() throws Exception
	{
		ChunkRunner info = new ChunkRunner();

		// Without a stored connection the runner keeps its own default; executeChunk sets it again
		// from the owner for each chunk.
		if (connection != null)
		{
			info.setConnection(connection);
		}

		return info;
	}

	/**
	 * Loads once and caches; later calls return the same table even for a different connection.
	 */
	private Hashtable<String, String> loadSqlInfo(DbConnection conn)
	{
		if (sqlInfo == null)
		{
			sqlInfo = new Hashtable<String, String>();

			// Only an enabled CacheProvider connection is queried; any other returns an empty
			// table.
			if ((conn instanceof CacheProvider)
					&& ((CacheProvider) conn).getCacheOptions().enabled)
			{
				SqlStatement statement = SqlStatement
						.of("SELECT [NAME], [VALUE] FROM [SYS_SQLINFO]");
				CacheResult result = null;

				try
				{
					result = conn.execute(new QueryRequest(statement,
							1), null, 0);

					while (result.next())
					{
						String key = (String) result.getValue(0, Types.VARCHAR);
						String value = (String) result
								.getValue(1, Types.VARCHAR);

						// Hashtable rejects null values, so rows whose VALUE is null are skipped.
						if (value != null)
						{
							sqlInfo.put(key, value);
						}
					}
				}
				catch (Exception ignoreError)
				{
					// If the SYS_SQLINFO table wasn't found or the info could
					// not be read, then no defaults will be loaded.
				}
				finally
				{
					if (result != null)
					{
						try
						{
							result.close();
						}
						catch (Exception ignoreError)
						{
						}
					}
				}
			}
		}

		return sqlInfo;
	}

	/**
	 * PREFERRED_CACHE_OPTIONS, when present, is parsed into settings and built into the defaults;
	 * otherwise plain ReplicateOptions defaults are used.
	 */
	private static ReplicateOptions getOptionsFrom(
			Hashtable<String, String> originalOptions) throws Exception
	{
		ReplicateOptions defaults;

		if (originalOptions.containsKey("PREFERRED_CACHE_OPTIONS"))
		{
			Hashtable<String, String> options = new Hashtable<String, String>();
			String optionsList = originalOptions
					.get("PREFERRED_CACHE_OPTIONS");

			if (!ByteCodec.isEmpty(optionsList))
			{
				ReplicateOptions.applySettings(optionsList, options);
			}

			defaults = ReplicateOptions.build("", options, null);
		}
		else
		{
			defaults = new ReplicateOptions();
		}

		// SQL_CAP is a comma list of capabilities; when DELETE is absent, deletes cannot be
		// applied and skipDeleted is set. Example: "SELECT,INSERT,UPDATE" sets skipDeleted.
		if (originalOptions.containsKey("SQL_CAP"))
		{
			String sqlCap = originalOptions.get("SQL_CAP");

			if (!ByteCodec.isEmpty(sqlCap))
			{
				String[] options = ByteCodec.split(sqlCap, ',');

				if (ByteCodec.indexOf(options, "DELETE") == -1)
				{
					defaults.skipDeleted = true;
				}
			}
		}

		return defaults;
	}

	/**
	 * A null catalog or schema in the searched name acts as a wildcard; non-null parts and the
	 * name compare case-insensitively, and the first match wins. Example: (null, null, "Orders")
	 * matches a source named ("main", "dbo", "orders").
	 */
	private static TableSource findTableSource(
			List<TableSource> sources, ObjectName objectName)
			throws Exception
	{
		for (TableSource source : sources)
		{
			ObjectName currentName = source.tableName;

			if ((objectName.getCatalog() != null)
					&& !ByteCodec.equalsIgnoreCase(objectName.getCatalog(),
							currentName.getCatalog()))
				continue;
			if ((objectName.getSchema() != null)
					&& !ByteCodec.equalsIgnoreCase(objectName.getSchema(),
							currentName.getSchema()))
				continue;
			if (!ByteCodec.equalsIgnoreCase(objectName.getName(),
					currentName.getName()))
				continue;
			// Catalog, schema and name match.
			return source;
		}

		return null;
	}
	
	private static Hashtable<String, String> toStringTable(
			ItemList<Setting> settings)
	{
		// Keys are lower-cased; a repeated setting name keeps the last value, and null is returned
		// when there are no settings.
		if ((settings == null) || (settings.size() <= 0))
			return null;
		// Pull out the string values.
		Hashtable<String, String> namedValues = new Hashtable<String, String>();

		for (Setting setting : settings)
		{
			String key = setting.getName().toLowerCase();
			String value = setting.getValue().getValue().asString("");

			namedValues.put(key, value);
		}

		return namedValues;
	}

	/**
	 * One unit of replication: subclasses provide the statement, source and target names and the
	 * time column, and replicate drives the chunk loop over them.
	 */
	abstract class TableSource
	{
		/**
		 * Name given at construction; findTableSource matches against it, so exclusions work
		 * before and after reset.
		 */
		public ObjectName tableName;
		protected ObjectName sourceTable;
		protected ObjectName targetTable;
		protected ReplicateStatement tableStatement;
		protected ItemList<ColumnExpr> columns;
		protected ReplicateCommand owner;
		protected Logger2 logger;
		protected ReplicateOptions options;
		protected int rowCount;
		protected int affectedRows;
		protected ColumnExpr timeColumn;
		/**
		 * SQL text of tableStatement rendered once in the standard dialect by buildSql.
		 */
		private String cachedSql;

		/**
		 * Reads owner.options here, so sources must be constructed after initialize has built the
		 * options.
		 */
		protected TableSource(ReplicateCommand owner, ObjectName tableName)
		{
			this.owner = owner;
			this.tableName = tableName;
			logger = this.owner.provider.getLogger();
			options = owner.options;
			tableStatement = owner.getRequest().getReplicateStatement();
		}

		public int getRowCount()
		{
			return rowCount;
		}

		public int getAffectedRows()
		{
			return affectedRows;
		}

		/**
		 * Clearing timeColumn makes getTimeColumn resolve it again; subclasses rebuild their
		 * metadata and columns first and call this last.
		 */
		public void reset() throws Exception
		{
			rowCount = 0;
			affectedRows = 0;
			timeColumn = null;
		}

		/**
		 * Replicates this source window by window and returns the rows inserted or updated;
		 * returns 0 without running anything when the last run is still within tolerance.
		 */
		public int replicate(String sessionID, ParamList params)
				throws Exception
		{
			DateValue parsedStart = DateValue.now();

			rowCount = 0;
			affectedRows = 0;

			DateValue cacheTime = null;
			DateValue lastMaxTime = null;

			// Status is only consulted for incremental runs; readOnly or replicateAllRows start
			// from no cache time and no max time.
			if ((owner.statusTable != null) && !options.readOnly
					&& !options.replicateAllRows)
			{
				owner.statusTable.load(tableStatement);

				if (owner.statusTable.hasStatus())
				{
					cacheTime = owner.statusTable.getLastModified();
					lastMaxTime = owner.statusTable.getLastRecord();
				}
			}

			// Skip when the last replication is still within the cache tolerance.
			if (!owner.isOutsideTolerance(cacheTime))
			{
				if (logger != null)
				{
					String message = "LastModifiedTime, '"
							+ ((lastMaxTime == null) ? "" : cacheTime
									.toString())
							+ "' is within Cache Tolerance. Skipping Replicate command.";
					logger.log(2, "", message);
				}
				return 0;
			}
			// Set after the first window so later windows run with adjusted options.
			boolean laterChunk = false;
			// The window starts after lastMaxTime; with none it starts from the configured or
			// resolved start date.
			ChunkWindow chunkWindow = new ChunkWindow(this,
					lastMaxTime);

			// chunk is null when the statement has no columns, so the loop does not run and 0 is
			// returned.
			ChunkQuery chunk = buildChunkQuery(chunkWindow, params);
			ChunkQuery deletedChunk = buildDeletedQuery(chunkWindow);

			ChunkRunner info = owner.newCommandInfo();

			try
			{
				while (chunk != null)
				{
					if (deletedChunk != null)
					{
						try
						{
							// Each window's deleted-rows query runs before its data query; errors
							// there abort only when IgnoreChunkErrors is off.
							executeDeleted(info, sessionID, deletedChunk);
							owner.runChunk(info, deletedChunk);
						}
						catch (Exception error)
						{
							if (!options.ignoreChunkErrors)
							{
								throw error;
							}
						}
					}

					executeChunk(info, sessionID, chunk);

					// Clears the low bit applyOptions sets for readOnly in cacheFlags and for
					// replicateAllRows in readFlags, and re-enables the cache, so only the first
					// window runs with those settings; it runs after executeChunk, which rebuilds
					// the options.
					if (laterChunk)
					{
						info.options.mode &= ~1;
						info.options.cacheFlags &= ~1;
						info.options.readFlags &= ~1;
						info.options.useCache = true;
					}

					rowCount += owner.runChunk(info, chunk);

					// An error reported inside the result aborts the source through the catch
					// below, which records status E.
					if (!ByteCodec.isEmpty(chunk.errorMessage))
					{
						throw new Exception(chunk.errorMessage);
					}

					if (owner.statusTable != null)
					{
						owner.logReplicateResult(tableStatement,
								rowCount, chunk.rowCount, parsedStart, chunk.endValue, 
								chunk.deletedValue, chunk.errorMessage, timeColumn);
					}

					// advance returns false after the open-ended window or once endDate is
					// reached.
					if (!chunkWindow.advance())
					{
						break;
					}

					chunk = buildChunkQuery(chunkWindow, params);
					deletedChunk = buildDeletedQuery(chunkWindow);
					// Each window records its own start time in the status table.
					parsedStart = DateValue.now();
					laterChunk = true;
				}
			}
			catch (Exception error)
			{
				// The failure is recorded against the current window before rethrowing, so the
				// status keeps the last successful end time.
				chunk.errorMessage = ByteCodec.describe(error);

				if (owner.statusTable != null)
				{
					owner.logReplicateResult(tableStatement, rowCount, chunk.rowCount, parsedStart, 
							chunk.endValue, chunk.deletedValue, chunk.errorMessage, timeColumn);
				}

				throw error;
			}
			finally
			{
				try
				{
					// One runner serves all windows of the source and is closed once here.
					info.close();
				}
				catch (Exception ignoreError)
				{
				}
			}

			return rowCount;
		}

		public abstract void removeColumn(String columnName)
				throws Exception;

		public abstract ObjectName getSourceTable();

		public abstract ObjectName getTargetTable();

		public abstract QueryPart getStatement();

		public abstract ColumnExpr getTimeColumn();

		protected abstract TableInfo getTableInfo(
				ObjectName objectName);

		/**
		 * Catalog and schema are kept only when the driver defaults declare multiple catalogs or
		 * schemas; otherwise only the name remains.
		 */
		protected ObjectName qualifyName(ObjectName input)
		{
			String catalog = null;
			String schema = null;

			if (DriverDefaults.defaults.getBoolean(
					ConfigKey.SupportsMultipleCatalogs, false))
			{
				catalog = input.getCatalog();
			}

			if (DriverDefaults.defaults.getBoolean(
					ConfigKey.SupportsMultipleSchemas, false))
			{
				schema = input.getSchema();
			}

			return new ObjectName(catalog, schema, input.getName());
		}

		/**
		 * Only the output alias changes case. A plain column gets an alias even when it had none:
		 * with upperCase, column "name" becomes name aliased "NAME". Qualified columns, and
		 * unaliased functions or literals, are returned unchanged.
		 */
		protected ColumnExpr applyCaseToColumn(ColumnExpr input)
		{
			ColumnExpr column = input;
			boolean makeUpper = options.upperCase;
			boolean makeLower = options.lowerCase;

			if (makeUpper || makeLower)
			{
				if ((column instanceof ColumnRef)
						&& !(column instanceof QualifiedColumn))
				{
					String alias = column.getName();

					if (column.isAliased())
					{
						alias = column.getAlias();
					}

					alias = applyCase(alias, makeUpper, makeLower);

					column = new ColumnRef(column.getTable(), column.getName(),
							alias, column.getFlags(), true);
				}
				else if (column instanceof FunctionColumn)
				{
					FunctionColumn function = (FunctionColumn) column;

					if (function.isAliased())
					{
						String alias = column.getAlias();

						alias = applyCase(alias, makeUpper, makeLower);

						column = new FunctionColumn(function.getName(), alias,
								function.getArguments(), true, function
										.getOrder());
					}
				}
				else if (column instanceof ValueColumn)
				{
					ValueColumn literal = (ValueColumn) column;

					if (literal.isAliased())
					{
						String alias = column.getAlias();

						alias = applyCase(alias, makeUpper, makeLower);

						column = new ValueColumn(alias, literal.getValue());
					}
				}
			}

			return column;
		}

		/**
		 * Changes the case of catalog, schema and name alike; with neither option set the same
		 * object is returned.
		 */
		protected ObjectName applyCaseToName(ObjectName input)
		{
			boolean makeUpper = options.upperCase;
			boolean makeLower = options.lowerCase;

			if (!makeUpper && !makeLower)
			{
				return input;
			}

			String catalog = applyCase(input.getCatalog(), makeUpper, makeLower);
			String schema = applyCase(input.getSchema(), makeUpper, makeLower);
			String name = applyCase(input.getName(), makeUpper, makeLower);

			return new ObjectName(catalog, schema, name);
		}

		/**
		 * Renders tableStatement once in the standard dialect and caches the text; returns null
		 * when there is no statement.
		 */
		private String buildSql() throws Exception
		{
			if ((cachedSql == null) && (tableStatement != null))
			{
				SqlBuilder builder = SqlBuilder.create();

				builder.setDialect(SqlDialect.STANDARD);

				builder.append((QueryPart) tableStatement);

				cachedSql = builder.toSql();
			}

			return cachedSql;
		}

		/**
		 * Returns true when the source is split into windows: false when SkipIntervals is set or
		 * there is no time column, true for a multi-table select, and otherwise true unless the
		 * table's lower-cased name is listed in IgnoreIntervalsOnInitialReplicate.
		 */
		private boolean needsIntervals() throws Exception
		{
			if (options.skipIntervals)
			{
				// Disabled by the user.
				return false;
			}

			ColumnExpr column = getTimeColumn();

			if (column == EMPTY_COLUMN)
			{
				return false;
			}

			QueryPart statement = getStatement();

			if (statement instanceof SelectQuery)
			{
				SelectQuery procedure = (SelectQuery) statement;

				if (procedure.getTables().size() > 1)
				{
					return true;
				}
			}

			String tableName = statement.getTable().getName().toLowerCase();
			String[] skippedTables = DriverDefaults.defaults.getStringArray(
					ConfigKey.IgnoreIntervalsOnInitialReplicate);

			if (skippedTables == null)
			{
				return true;
			}

			for (String value : skippedTables)
			{
				if (value.toLowerCase().equals(tableName))
				{
					return false;
				}
			}

			return true;
		}

		private ChunkQuery buildChunkQuery(ChunkWindow window,
				ParamList params) throws Exception
		{
			if (getStatement().getColumns().size() == 0)
			{
				return null;
			}

			SqlStatement returnValue = null;
			QueryPart queryStatement;
			WrappedStatement wrapper = new WrappedStatement(null);

			wrapper.setTarget(getTargetTable());
			// Cloned so the range conditions added below do not pile up on the source statement
			// from one window to the next.
			queryStatement = getStatement().clone();

			ColumnExpr timeColumn = getTimeColumn();

			if (timeColumn != EMPTY_COLUMN)
			{
				// The time column may not appear in the user's WHERE clause, since the window
				// conditions on it are added to the same clause.
				checkExpression(getStatement().getWhereClause(), timeColumn
						.getName());

				if (window.current != null)
				{
					Comparison condition = new Comparison(timeColumn,
							window.startOp, new Value("@"
									+ REPLPARAM_PREFIX + 1, -1));

					queryStatement.addCondition(condition);

					if (window.next != null)
					{
						condition = new Comparison(timeColumn,
								window.endOp, new Value("@"
										+ REPLPARAM_PREFIX + 2, -1));

						queryStatement.addCondition(condition);
					}
				}
			}

			wrapper.setInner(queryStatement);

			SqlBuilder builder = SqlBuilder.create();

			builder.append((QueryPart) wrapper);

			returnValue = SqlStatement.of(builder.toSql());

			// Parameters are built later by ChunkQuery.buildParams from these bounds and the given
			// list.
			return new ChunkQuery(returnValue, window.current, window.next,
					params);
		}

		/**
		 * Builds the deleted-rows statement for the same window, or returns null when the driver
		 * or table does not support it, deletes are skipped, the run is readOnly or full, there is
		 * no time column, or there is no single source table.
		 */
		private ChunkQuery buildDeletedQuery(ChunkWindow chunk)
				throws Exception
		{
			// GetDeleted() not supported by this driver.
			if (!DriverDefaults.defaults.getBoolean(
					ConfigKey.ReplicationSupportDeleted, false))
			{
				return null;
			}

			// readOnly and replicateAllRows also suppress the deleted query, but only skipDeleted
			// is logged.
			if (options.skipDeleted || options.readOnly
					|| options.replicateAllRows)
			{
				if (options.skipDeleted && (logger != null))
				{
					logger
							.log(2,
									"",
									"The GetDeleted is skipped because the user specifies SKIP_DELETED or the destination provider doesn't support delete operation at all.");
				}

				return null;
			}

			ColumnExpr timeColumn = getTimeColumn();

			if (timeColumn == EMPTY_COLUMN)
			{
				return null;
			}

			ObjectName tableName = getSourceTable();

			if (tableName == null)
			{
				return null;
			}

			TableMeta table = owner.findTable(tableName);

			// A missing SupportGetDeleted property counts as supported; findTable throws when the
			// table cannot be found at all.
			if ((table != null)
					&& !ByteCodec.toBoolean(table
							.getProperty("SupportGetDeleted"), true))
			{
				return null;
			}

			GetDeletedStatement statement = new GetDeletedStatement(null);
			statement.setTable(tableName);

			if (chunk.current != null)
			{
				Comparison range = new Comparison(timeColumn, chunk.startOp,
						new Value("@" + REPLPARAM_PREFIX
								+ 1, -1));
				statement.setStartCondition(range);

				if (chunk.next != null)
				{
					range = new Comparison(timeColumn, chunk.endOp, new Value(
							"@" + REPLPARAM_PREFIX + 2, -1));
					statement.setEndCondition(range);
				}
			}

			WrappedStatement wrapper = new WrappedStatement(null);

			wrapper.setTarget(getTargetTable());
			wrapper.setInner(statement);

			SqlBuilder builder = SqlBuilder.create();

			SqlStatement sql = SqlStatement.of(builder.renderStatement(wrapper));

			// No user parameters are passed; buildParams still adds the window bounds.
			return new ChunkQuery(sql, chunk.current, chunk.next, null);
		}

		/**
		 * Configures the shared runner for a data chunk; a new CacheOptions is built each time, so
		 * settings from an earlier window do not carry over.
		 */
		private void executeChunk(ChunkRunner info, String sessionID,
				ChunkQuery chunk)
		{
			if (chunk != null)
			{
				info.setProvider(owner.provider);
				info.setQuery(chunk.query);
				info.setParams(tableStatement.getParams());
				info.setFlags(1);
				info.setListeners(owner.provider.getListeners());
				info.setConnection(owner.connection);

				CacheOptions target = new CacheOptions();

				applyOptions(target);

				// readOnly and full runs bypass the cache for the data query.
				if (options.readOnly || options.replicateAllRows)
				{
					target.useCache = false;
				}

				target.sessionId = sessionID;
				// hasEnd tells the runner whether this window has an upper bound; the last,
				// open-ended window does not.
				target.hasEnd = chunk.endValue != null;

				info.options = target;
				info.prepare();
			}
		}

		/**
		 * Like executeChunk but with mode 4 and hasEnd always true, and the statement's parameters
		 * are not set.
		 */
		private void executeDeleted(ChunkRunner info, String sessionID,
				ChunkQuery chunk)
		{
			if (chunk != null)
			{
				info.setProvider(owner.provider);
				info.setQuery(chunk.query);
				info.setFlags(1);
				info.setListeners(owner.provider.getListeners());
				info.setConnection(owner.connection);

				CacheOptions target = new CacheOptions();

				applyOptions(target);

				target.mode = 4;
				target.sessionId = sessionID;
				target.hasEnd = true;

				info.options = target;
				info.prepare();
			}
		}

		/**
		 * Walks AND/OR and unary expressions down to comparisons and checks both sides of each;
		 * other expression types are not inspected.
		 */
		private void checkExpression(Expression search, String columnName)
				throws Exception
		{
			if (search != null)
			{
				if (search instanceof LogicalExpression)
				{
					LogicalExpression pairExpr = (LogicalExpression) search;

					checkExpression(pairExpr.getLeft(), columnName);
					checkExpression(pairExpr.getRight(), columnName);
				}
				else if (search instanceof UnaryExpression)
				{
					checkExpression(((UnaryExpression) search).getOperand(),
							columnName);
				}
				else if (search instanceof Comparison)
				{
					Comparison comparison = (Comparison) search;

					rejectWhereColumn(comparison.getLeft(), columnName);
					rejectWhereColumn(comparison.getRight(), columnName);
				}
			}
		}

		private void rejectWhereColumn(Expression expression, String columnName)
				throws ConversionException
		{
			if ((expression != null) && (expression instanceof ColumnExpr))
			{
				ColumnExpr column = (ColumnExpr) expression;
				String name = column.getName();

				if (ByteCodec.equalsIgnoreCase(name, columnName))
				{
					throw ErrorFactory.error(
							"ReplicationException",
							"The column [{0}] is not allowed in the WHERE clause of a replication",
							columnName);
				}
			}
		}

		/**
		 * Fills the options shared by data and deleted queries from the replicate options.
		 * Example: replicateAllRows without readOnly, with useIndexes and noLockHint, gives
		 * readFlags 1 | 2 | 4 = 7.
		 */
		private void applyOptions(CacheOptions target)
		{
			ReplicateOptions basicOptions = this.options;

			target.mode = 3;

			if (basicOptions.useLocking)
			{
				target.cacheFlags = 58;
			}
			else
			{
				target.cacheFlags = 0;
			}

			if (basicOptions.readOnly)
			{
				target.cacheFlags |= 1;
			}

			target.readFlags = 0;

			if (basicOptions.replicateAllRows && !basicOptions.readOnly)
			{
				target.readFlags |= 1;
			}

			if (basicOptions.useIndexes)
			{
				target.readFlags |= 2;
			}

			if (basicOptions.noLockHint)
			{
				target.readFlags |= 4;
			}

			if (basicOptions.upperCase)
			{
				target.caseMode = 1;
			}
			else if (basicOptions.lowerCase)
			{
				target.caseMode = 2;
			}
			else
			{
				target.caseMode = 0;
			}

			// ascending selects order 0, otherwise 1.
			target.order = basicOptions.ascending ? 0
					: 1;
			target.timeout = basicOptions.timeout;
			target.trackRows = false;
			target.trackChanges = basicOptions.trackChanges;
			target.pageSize = basicOptions.pageSize;
			target.persist = true;
			target.useLimit = basicOptions.useLimit;
			// The time column name, or null when the source has none.
			target.keyColumn = (getTimeColumn() == EMPTY_COLUMN) ? null
					: getTimeColumn().getName();

			target.allowNulls = !basicOptions.allowNulls;
			target.timeoutSeconds = basicOptions.timeoutSeconds;
			target.sessionId = null;
			target.useCache = true;
		}

		/**
		 * upperCase wins when both are set; null or empty input is returned unchanged.
		 */
		private String applyCase(String input, Boolean makeUpper,
				Boolean makeLower)
		{
			String output = input;

			if (ByteCodec.isEmpty(input))
			{
				return input;
			}

			if (makeUpper)
			{
				output = output.toUpperCase();
			}
			else if (makeLower)
			{
				output = output.toLowerCase();
			}

			return output;
		}

		/**
		 * Current time range of a source; startOp and endOp are the operators applied to current
		 * and next.
		 */
		class ChunkWindow
		{
			private TableSource owner;
			public DateValue current;
			public DateValue next;
			public ComparisonOperator startOp;
			public ComparisonOperator endOp;

			public ChunkWindow(TableSource owner,
					DateValue last) throws Exception
			{
				this.owner = owner;
				this.startOp = ComparisonOperator.BIGGER;
				// The end bound is inclusive and the start exclusive, so a row at a boundary falls
				// into exactly one window.
				this.endOp = ComparisonOperator.SMALLER_EQUAL;

				if (owner.needsIntervals())
				{
					// Resumes after the last recorded max time, exclusively.
					this.current = last;

					if (this.current == null)
					{
						// Use the configured start date.
						this.startOp = ComparisonOperator.BIGGER_EQUAL;
						// With no recorded max, the start becomes inclusive so the earliest row at
						// the start date is included.
						this.current = owner.owner.startDateFor(owner);
					}

					// The table minimum is used only when no start date is configured; startOp
					// stays inclusive.
					if (this.current == null)
					{
						// Fall back to the table's minimum value.
						this.current = owner.owner.resolveStartDate(owner);
					}

					// With no start at all, next stays null and the single window is unbounded.
					if (this.current != null)
					{
						this.next = owner.owner.addToleranceTo(this.current,
								owner.options.getTolerance());
					}
				}
			}

			/**
			 * Moves to the next window and returns true, or returns false when the current window
			 * was open-ended or reached endDate. Example: current 10:00, next 11:00, tolerance 60,
			 * no endDate, now 11:30: current becomes 11:00 and next becomes null, since 12:00 is
			 * not before now, so the last window is open-ended.
			 */
			public boolean advance()
			{
				if (this.next == null)
				{
					return false;
				}

				// addToleranceTo caps next at endDate, so the window ending exactly at endDate is
				// the last.
				if ((next != null) && (owner.owner.endDate != null))
				{
					// Make sure that the range does not go over
					// the bounds of the optional end date.
					if (next.compareTo(owner.owner.endDate) >= 0)
					{
						return false;
					}
				}

				this.current = this.next;

				if (this.current != null)
				{
					// Later windows start exclusively, so rows at the previous inclusive end are
					// not fetched twice.
					this.startOp = ComparisonOperator.BIGGER;
					this.next = owner.owner.addToleranceTo(this.current,
							owner.options.getTolerance());
				}

				return true;
			}
		}
	}

	/**
	 * One window's query with its bounds; runChunk fills rowCount, deletedValue and errorMessage
	 * after it runs.
	 */
	class ChunkQuery
	{
		public final SqlStatement query;
		public final DateValue startValue;
		public final DateValue endValue;
		public DateValue deletedValue;
		public int rowCount;
		public String errorMessage;
		public ParamList params;

		public ChunkQuery(SqlStatement query, DateValue startValue,
				DateValue endValue, ParamList params)
		{
			this.query = query;
			this.startValue = startValue;
			this.endValue = endValue;

			deletedValue = null;
			rowCount = 0;
			errorMessage = null;
			this.params = params;
		}

		public ParamList buildParams()
		{
			ParamList targetList = new ParamList();

			if (params != null)
			{
				for (Param param : params)
				{
					targetList.add(param);
				}
			}

			if (startValue != null)
			{
				targetList.add(new Param(REPLPARAM_PREFIX + 1, Types.TIMESTAMP,
						startValue));

				if (endValue != null)
				{
					targetList.add(new Param(REPLPARAM_PREFIX + 2,
							Types.TIMESTAMP, endValue));
				}
			}

			return targetList;
		}
	}

	/**
	 * Source backed by the REPLICATE statement's source query, written to the statement's target
	 * table.
	 */
	class QueryTableSource extends TableSource
	{
		private QueryPart statement;
		private Hashtable<String, TableInfo> tableInfos;

		public QueryTableSource(ReplicateCommand owner, String alias,
				QueryPart statement)
		{
			super(owner, new ObjectName(alias));

			this.statement = statement;
		}

		@Override
		public void reset() throws Exception
		{
			// Read the table info for each table listed in the query statement
			tableInfos = owner.getTableInfos(statement);
			
			// Columns are cloned before their case is changed, so the statement's own columns are
			// left untouched.
			columns = new ItemList<ColumnExpr>();

			for (ColumnExpr column : statement.getColumns())
			{
				column = column.clone();
				columns.add(applyCaseToColumn(column));
			}

			targetTable = applyCaseToName(owner.request.getTarget()
					.getTable());

			super.reset();
		}

		@Override
		public void removeColumn(String columnName) throws Exception
		{
			// This does nothing for a query.
		}

		@Override
		public ObjectName getSourceTable()
		{
			// A multi-table select has no single source table, and buildDeletedQuery then returns
			// null.
			if (statement instanceof SelectQuery)
			{
				SelectQuery procedure = (SelectQuery) statement;

				if (procedure.getTables().size() > 1)
				{
					return null;
				}
			}

			return statement.getTable();
		}

		@Override
		public ObjectName getTargetTable()
		{
			// The Target_Table provided in the REPLICATE statement.
			// It may or may not match one of the tables in the query
			return targetTable;
		}

		@Override
		public QueryPart getStatement()
		{
			return statement;
		}

		/**
		 * Searches the query's tables in order. For the first table that has a candidate time
		 * column: a pseudo-column becomes a reference to its column text; otherwise a column the
		 * query already selects is cloned; otherwise, when matchesTable holds, a new reference is
		 * made. The reference is qualified with the table only when the query has several tables.
		 */
		@Override
		public ColumnExpr getTimeColumn()
		{
			if (timeColumn == null)
			{
				QueryPart statement = getStatement();
				ItemList<ObjectName> tables;

				if (statement instanceof SelectQuery)
				{
					SelectQuery script = (SelectQuery) statement;

					tables = script.getTables();
				}
				else
				{
					tables = new ItemList<ObjectName>();
					tables.add(statement.getTable());
				}
				
				for (ObjectName table : tables)
				{
					String[] columns = TimeCheckColumns.resolve(owner.provider,
							table, logger);

					TableInfo tableInfo = getTableInfo(table);

					for (String column : columns)
					{
						if (tableInfo.hasColumn(column))
						{
							// Find whether it's a pseudo-column.
							boolean isPseudo = false;
							// A failure reading the pseudo-column flag is logged and the column is
							// treated as a normal one.
							try
							{
								isPseudo = ByteCodec.toBoolean(tableInfo.getColumnProperty(column, "IsPseudoColumn"), false);
							}
							catch (Exception error)
							{
								if (logger != null)
								{
									logger.log(2, "", ByteCodec.describe(error));
								}
							}
							
							if (isPseudo)
							{
								try
								{
									String columnName = tableInfo.getColumnText(column);
									timeColumn = new ColumnRef(tables.size()>1?table:null, columnName);
									break;
								}
								catch (ConversionException error)
								{
									if (logger != null)
									{
										logger.log(2, "", ByteCodec.describe(error));
									}
									
									break;
								}
							}

							// First see if this column exists in the query statement.
							ColumnExpr ref = statement.findColumn(table.getAlias(), column);

							// Using the query's own column keeps its qualifier and alias in the
							// range conditions.
							if (ref != null)
							{
								timeColumn = ref.clone();
								break;
							}
							
							if (matchesTable(statement, table)) 
							{
								try 
								{
									// If the column exists in the table but wasn't included in the 
									// query statement, set it at the ObjectName.
									String columnName = tableInfo.getColumnText(column);
									timeColumn = new ColumnRef(tables.size()>1?table:null, columnName);
								}
								catch (ConversionException error)
								{
									if (logger != null)
									{
										logger.log(2, "", ByteCodec.describe(error));
									}
								}
							}
							// Only the first candidate that the table has is considered; if it
							// yields nothing, the next table is tried.
							break;
						}
					}

					if (timeColumn != null)
					{
						break;
					}
				}

				if (timeColumn == null)
				{
					timeColumn = EMPTY_COLUMN;
				}
			}

			return timeColumn;
		}

		@Override
		protected TableInfo getTableInfo(ObjectName objectName)
		{
			// Looked up by the table's lower-cased name; returns null when the table was not
			// described in reset.
			String tableAlias = objectName.getName().toLowerCase();
			
			if (tableInfos.containsKey(tableAlias))
			{
				return tableInfos.get(tableAlias);
			}
			else
			{
				return null;
			}
		}
		
		// Whether a qualified column of the statement refers to the given table.
		private boolean matchesTable(QueryPart statement, ObjectName table)
		{
			for (ColumnExpr column : statement.getColumns())
			{
				if (column instanceof QualifiedColumn)
				{
					ObjectName columnTable = column.getQualifier();
					
					// A QualifiedColumn without a qualifier counts as a match for any table.
					if (columnTable == null)
					{
						return true;
					}
					else 
					{
						if (ByteCodec.equalsIgnoreCase(statement.getTable(columnTable.getName()).getName(),
								table.getName()))
						{
							return true;
						}
					}
				}
			}
			return false;
		}
	}

	/**
	 * Source for one named table or view; each gets its own ReplicateStatement carrying the
	 * request's settings and params, so status is loaded and recorded per table.
	 */
	class NamedTableSource extends TableSource
	{
		private TableInfo tableInfo;
		private SelectQuery statement;

		public NamedTableSource(ReplicateCommand owner,
				ObjectName tableName)
		{
			super(owner, tableName);

			tableStatement = new ReplicateStatement(null);
			tableStatement.setTable(tableName);
			tableStatement.setSettings(owner.getRequest()
					.getReplicateStatement().getSettings());
			tableStatement.setParams(owner.getRequest()
					.getReplicateStatement().getParams());
		}

		@Override
		public void reset() throws Exception
		{
			// Describes the table again on every reset; selected columns are qualified only as far
			// as qualifyName allows.
			tableInfo = owner.getTableInfo(tableName);
			sourceTable = qualifyName(tableName);

			columns = new ItemList<ColumnExpr>();

			// Add one column for every non-pseudo-column
			for (ColumnDefinition column : tableInfo.getColumns())
			{
				// Pseudo-columns are left out of the select, though getTimeColumn can still pick
				// one as the time column.
				boolean isPseudo = ByteCodec.toBoolean(column
						.getAttribute("IsPseudoColumn"), false);

				if (!isPseudo)
				{
					ColumnRef ref = new ColumnRef(
							qualifyName(tableName), column.getName());
					columns.add(applyCaseToColumn(ref));
				}
			}

			statement = new SelectQuery(null);
			statement.setTable(sourceTable);
			statement.setColumns(columns);

			// The target uses only the table name, with the case options applied.
			targetTable = applyCaseToName(new ObjectName(tableName
					.getName()));

			super.reset();
		}

		@Override
		public void removeColumn(String columnName) throws Exception
		{
			ColumnExpr found = findColumnNamed(columnName);

			if (found != null)
			{
				columns.remove(found);
			}
		}

		@Override
		public ObjectName getSourceTable()
		{
			return sourceTable;
		}

		@Override
		public QueryPart getStatement()
		{
			return statement;
		}

		@Override
		public ObjectName getTargetTable()
		{
			return targetTable;
		}

		@Override
		public ColumnExpr getTimeColumn()
		{
			if (timeColumn == null)
			{
				// The first candidate present in the table becomes an unqualified reference, or
				// EMPTY_COLUMN when none is present.
				String[] columns = TimeCheckColumns.resolve(owner.provider,
						tableName, owner.logger);
				TableInfo tableInfo = getTableInfo((ObjectName) null);

				for (String column : columns)
				{
					if (tableInfo.hasColumn(column))
					{
						timeColumn = new ColumnRef(column);

						break;
					}
				}

				if (timeColumn == null)
				{
					timeColumn = EMPTY_COLUMN;
				}
			}

			return timeColumn;
		}

		@Override
		protected TableInfo getTableInfo(ObjectName ignored)
		{
			return tableInfo;
		}

		/**
		 * Matches by column name case-insensitively, ignoring aliases; returns the first match or
		 * null.
		 */
		private ColumnExpr findColumnNamed(String columnName)
		{
			for (ColumnExpr column : columns)
			{
				if (ByteCodec.equalsIgnoreCase(columnName, column.getName()))
				{
					return column;
				}
			}

			return null;
		}
	}

	/**
	 * Reads the summary columns of the first result row; a column missing from the result leaves
	 * its field unchanged.
	 */
	class ResultReader
	{
		/** Maximum time of the last record, as reported by the result. */
		public DateValue lastRecordMaxTime;
		public int affectedRows;
		public String lastErrorMessage;

		private CacheResult result;

		public ResultReader(CacheResult result)
		{
			this.result = result;
		}

		public void readResult() throws Exception
		{
			if (result.next())
			{
				TableInfo info = new TableInfo(result.getMetadata());
				// The index is looked up by column name, and -1 means the result has no such
				// column.
				int index = info
						.getInt("LAST_RECORD_MAX_TIME", null);

				if (index > -1)
				{
					Object value = result.getValue(index, Types.TIMESTAMP);

					if (value != null)
					{
						lastRecordMaxTime = (DateValue) value;
					}
				}

				index = info.getInt("AFFECTED_ROWS", null);

				if (index > -1)
				{
					Object value = result.getValue(index, Types.INTEGER);

					if (value != null)
					{
						// A null AFFECTED_ROWS leaves the count at 0.
						affectedRows = (Integer) value;
					}
				}

				index = info.getInt("LAST_ERROR_MESSAGE", null);

				if (index > -1)
				{
					lastErrorMessage = (String) result.getValue(index,
							Types.VARCHAR);
				}
			}
		}
	}
}
