/*
 * Stages each added statement as a row in a per-table staging cursor and later resolves the staged
 * rows into per-entry update counts and errors. prepare can fix one StatementData for every later
 * addBatch; otherwise each SQL text is parsed once and cached. Statements whose staging tables
 * share a cache key share one PreparedBatch. addBatch registers a BatchResult on both that batch
 * and the global results list, binds parameters and writes the row through the session.
 * executeBatch walks the batches group by group, reads status rows, and returns counts in addBatch
 * order. Once it succeeds, the next addBatch clears everything first.
 */
package TaldaDex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class BatchStatement implements BatchExecutor, BatchCounts {
	/**
	 * Shared by all instances and set once, by the first constructor call, from the driver
	 * defaults. buildParameters passes it to TypedValue.formatValue for every bound parameter.
	 */
	private static String datetimeFormat = null;

	private BaseConnection database;
	/**
	 * Keyed by the bracket-quoted, upper-cased staging table name from StatementData.getCacheKey.
	 * Statements of the same kind on the same table therefore share one PreparedBatch and its
	 * cursor.
	 */
	private Hashtable<String, PreparedBatch> batches;
	/**
	 * Keyed by exact SQL text, so the same statement with different whitespace is parsed again. It
	 * is only consulted when no statement has been prepared.
	 */
	private Hashtable<String, StatementData> statementCache;
	/**
	 * Every BatchResult in addBatch order. An index here is the index in the array returned by
	 * executeBatch and in the per-index getters.
	 */
	private List<BatchResult> results;
	/**
	 * Set only after a successful executeBatch. While it is true, executeBatch returns an empty
	 * array and the next addBatch clears the batch before adding.
	 */
	private boolean batchPrepared;
	/**
	 * Incremented after every executeBatch attempt, successful or not, and used as the label of
	 * each command built for that attempt.
	 */
	private int batchSequence = 1;
	private BatchSession session;
	/**
	 * While non-null, every addBatch uses this statement whatever SqlStatement it is given.
	 * clearBatch then keeps the batches instead of dropping them.
	 */
	private StatementData currentStatement;
	private boolean nullValueEnabled;
	private boolean dropTempTable;
	private boolean vectorLastResult;

	public BatchStatement(BaseConnection database) {
		if (datetimeFormat == null) {
			datetimeFormat = DriverDefaults.defaults.getOptionStringOrDefault(ConfigKey.SourceDatetimeStringFormat, "yyyy-MM-dd'T'HH:mm:ss.fffzzz");
		}

		this.database = database;
		this.batches = new Hashtable();
		this.statementCache = new Hashtable();
		this.results = new ArrayList();
		this.batchPrepared = false;
		this.session = database.getHelper().getSession();
		this.nullValueEnabled = false;
		this.dropTempTable = false;
		this.vectorLastResult = false;

		// Entries are matched case-insensitively and unknown ones are ignored. For example,
		// {"null_value", "Drop_Memory_Table"} turns on only the first two flags.
		String[] useNewBatch = DriverDefaults.defaults.getOptionArrayOrDefault(ConfigKey.UseNewBatch, (String[]) null);
		if (useNewBatch != null) {
			String[] options = useNewBatch;
			int count = useNewBatch.length;

			for (int i = 0; i < count; ++i) {
				String s = options[i];
				if (s.equalsIgnoreCase("NULL_VALUE")) {
					this.nullValueEnabled = true;
				} else if (s.equalsIgnoreCase("DROP_MEMORY_TABLE")) {
					this.dropTempTable = true;
				} else if (s.equalsIgnoreCase("VECTOR_ITEM_FOR_LAST_RESULT")) {
					this.vectorLastResult = true;
				}
			}
		}
	}

	@Override
	public void prepare(SqlStatement template) throws Exception {
		if (this.currentStatement == null) {
			checkKeyFilter(template, this.database);
			StatementData current = new StatementData();

			try {
				current.init(template.getStatement(), this.batches);
			} catch (Exception e) {
				throw new Exception(
						ErrorFactory.formatMessage("The query cannot be executed: {0} is not supported.", new Object[] { template.getSql() }), e);
			}

			this.currentStatement = current;
		}
	}

	@Override
	public void reset() throws Exception {
		// The statement is cleared first so that clearBatch takes its full branch, which also
		// empties both caches.
		this.currentStatement = null;
		this.clearBatch();
	}

	@Override
	public void addBatch(SqlStatement statement) throws Exception {
		this.addBatch(statement, (ParameterList) null);
	}

	@Override
	public void addBatch(SqlStatement statement, ParameterList parameters) throws Exception {
		if (this.batchPrepared) {
			this.clearBatch();
		}

		StatementData current = this.currentStatement;
		if (current == null) {
			// Cached per SQL text. A parse failure here propagates unwrapped and caches nothing.
			current = this.getStatementFor(statement);
		}

		PreparedBatch batch = current.getBatch();
		BatchResult result = new BatchResult((Exception) null, parameters);
		batch.addResult(result);
		this.results.add(result);
		// The cursor is opened on the staging table on first use and reused by every later entry
		// of the same batch.
		Cursor resultSet = batch.getResultSet(this.session);
		// With the one-argument addBatch, parameters is null, so this only succeeds for statements
		// whose value slots hold no placeholders.
		Vector values = this.buildParameters(current, parameters);
		if (this.currentStatement != null) {
			this.session.execute(resultSet, current.getColumns(), values, 1);
		} else {
			this.session.execute(resultSet, current.getColumns(), values, 0);
		}

	}

	@Override
	public void clearBatch() {
		if (this.currentStatement == null) {
			try {
				if (this.batches != null) {
					Enumeration names = this.batches.keys();

					while (names.hasMoreElements()) {
						String name = (String) names.nextElement();
						PreparedBatch batch = this.batches.get(name);
						if (batch != null) {
							if (this.dropTempTable) {
								batch.release();
							} else {
								Cursor resultSet = this.session.openCursor(batch.targetTable, false);
								if (resultSet != null) {
									this.session.closeCursor(resultSet);
								}
							}
						}
					}
				}
			} catch (Exception ignored) {
			} finally {
				this.statementCache.clear();
				this.batches.clear();
			}
		} else {
			try {
				if (this.batches != null) {
					Enumeration names = this.batches.keys();

					while (names.hasMoreElements()) {
						String name = (String) names.nextElement();
						PreparedBatch batch = this.batches.get(name);
						if (batch != null) {
							batch.getResults().clear();
							if (this.dropTempTable) {
								batch.release();
							} else {
								Cursor resultSet = this.session.openCursor(batch.targetTable, false);
								if (resultSet != null) {
									resultSet.close();
								}
							}
						}
					}
				}
			} catch (Exception ignored) {
			}
		}

		// Both branches end here, so indexes restart at 0 and a new executeBatch is allowed.
		this.results.clear();
		this.batchPrepared = false;
	}

	@Override
	public int[] executeBatch() throws Exception {
		if (this.batchPrepared) {
			return new int[0];
		} else {
			boolean commitOriginalState = false;

			try {
				// The property defaults to true. If reading or changing auto-commit throws, the
				// message is logged at level 2 and the batch runs with auto-commit as it was.
				if (this.database.getBooleanProperty("DisableAutoCommitInBatch", true) && this.isAutoCommit()) {
					// True only if a driver connection existed and auto-commit was switched off.
					// That value decides the commit below and the restore in finally.
					commitOriginalState = this.setAutoCommit(false);
				}
			} catch (Exception e) {
				this.database.logInfo(e.getMessage(), 2);
			}

			try {
				// Group order by PreparedBatch constants: inserts, then upserts, then updates,
				// then deletes.
				this.executeBatchGroup(1);
				this.executeBatchGroup(4);
				this.executeBatchGroup(2);
				this.executeBatchGroup(3);
				// A commit is issued only when this method turned auto-commit off; otherwise the
				// caller's transaction state is left alone.
				if (commitOriginalState) {
					this.database.commit();
				}

				int batchSize = 0;
				if (this.results != null) {
					batchSize = this.results.size();
				}

				int[] updateCount = new int[batchSize];

				for (int i = 0; i < batchSize; ++i) {
					updateCount[i] = this.results.get(i).getUpdateCount();
				}

				// Not reached on failure, so after an exception the same entries remain and
				// executeBatch can be called again.
				this.batchPrepared = true;
				return updateCount;
			} catch (Exception e) {
				// Any failure, including one from commit, rolls back and is rethrown wrapped under
				// the name "Batch".
				this.database.rollback();
				throw new ConversionException("Batch", DecodeException.messageOf(e), e);
			} finally {
				++this.batchSequence;
				if (commitOriginalState) {
					this.setAutoCommit(true);
				}

			}
		}
	}

	@Override
	public int getUpdateCount(int index) {
		if (index > -1 && index < this.results.size()) {
			BatchResult result = this.results.get(index);
			return result.getUpdateCount();
		} else {
			return 0;
		}
	}

	@Override
	public Exception getBatchException(int index) {
		if (index > -1 && index < this.results.size()) {
			BatchResult result = this.results.get(index);
			return result.getException();
		} else {
			return null;
		}
	}

	public ParameterList getParameters(int index) {
		if (index > -1 && index < this.results.size()) {
			BatchResult result = this.results.get(index);
			return result.getParameters();
		} else {
			return null;
		}
	}

	@Override
	public int size() {
		return this.results.size();
	}

	/**
	 * For each batch of the given kind, a command is built with the current sequence label,
	 * disabled, and with empty parameters. A build failure is not thrown: it is kept and applied
	 * as the error of every entry in that batch. Status rows are then read from a session cursor
	 * and paired with the batch's entries. The command is closed in finally even when reading rows
	 * throws.
	 */
	private void executeBatchGroup(int statementType) throws Exception {
		int logVerbosity = this.database.getLogVerbosity();
		List<PreparedBatch> batchGroup = this.collectBatches(statementType);

		for (int batchIndex = 0; batchIndex < batchGroup.size(); batchIndex++) {
			PreparedBatch batch = batchGroup.get(batchIndex);
			BatchCommand command = null;
			Exception exception = null;

			try {
				try {
					String query = batch.buildSql();
					CommandFactory factory = new CommandFactory();
					command = factory.createCommand(this.database, 1, query);
					command.setLabel(this.batchSequence + "");
					command.setEnabled(false);
					command.setParameters(ParameterList.EMPTY);
				} catch (Exception e) {
					exception = e;
					if (logVerbosity > 0) {
						this.database.logInfo(DecodeException.messageOf(e), 0);
					}
				}

				Cursor cursor = this.session.openCursor(CursorOption.DEFAULT, false);
				List cursorRows = cursor.getRows();
				RowReader reader = null;
				int successColumnIndex = -1;
				int errorMessageColumnIndex = -1;
				int errorStatusCodeColumnIndex = -1;
				int affectedRowsColumnIndex = -1;
				// Without this option, all indexes stay -1, so the per-entry branch below is
				// always taken and rows are read as ItemWriter objects.
				if (this.vectorLastResult) {
					reader = new CursorRowReader(cursor);
					successColumnIndex = reader.columnIndex("Success");
					errorMessageColumnIndex = reader.columnIndex("ErrorMessage");
					errorStatusCodeColumnIndex = reader.columnIndex("ErrorStatusCode");
					affectedRowsColumnIndex = reader.columnIndex("AffectedRows");
				}

				int rowCount = cursorRows.size();
				List<BatchResult> batchRows = batch.getResults();
				int resultCount = batchRows.size();
				// Example: with five entries, a row (Success true, AffectedRows 3) sets entries 0
				// to 2 to count 1 with no error. A following row (Success false, ErrorMessage m,
				// AffectedRows 4) sets entries 3 and 4 to count 0 with an error whose code falls
				// back to BatchException. The two extra entries are ignored because of the
				// resultCount bound. Entries no row covers keep their previous values, and a
				// non-numeric AffectedRows covers none.
				if (affectedRowsColumnIndex > -1) {
					// Each result row covers as many batch entries as it reports affected rows
					int resultIndex = 0;
					while (reader.next()) {
						Exception error = exception;
						int affectedRows = Strings.toInt(reader.getString(affectedRowsColumnIndex), 0);
						int updateCount;
						// A build failure forces count 0 and is kept as the error in preference to
						// the row's message.
						if (exception == null && Strings.toBoolean(reader.getString(successColumnIndex), false)) {
							updateCount = 1;
						} else {
							updateCount = 0;
							String statusCode = Strings.orDefault(reader.getString(errorStatusCodeColumnIndex), "BatchException");
							String errorMessageValue = reader.getString(errorMessageColumnIndex);
							if (error == null && !Strings.isEmpty(errorMessageValue)) {
								error = ErrorFactory.createError(statusCode, errorMessageValue, new Object[0]);
							}
						}

						int end = resultIndex + affectedRows;
						for (; resultIndex < end && resultIndex < resultCount; ++resultIndex) {
							BatchResult result = batchRows.get(resultIndex);
							result.setUpdateCount(updateCount);
							result.setException(error);
						}
					}
				} else {
					// Row i is paired with entry i. Example: three entries and two rows, row 0
					// Success true and row 1 Success false with ErrorMessage m and an empty status
					// code, give counts 1, 0, 0. Entry 1 gets an error coded BatchException, and
					// entry 2 gets no error because no row covers it.
					for (int i = 0; i < resultCount; ++i) {
						ConversionException itemError = null;
						BatchResult batchResult = batchRows.get(i);
						int updateCount = 0;
						String exceptionMessage = null;
						String statusCode = null;
						String success = null;
						if (i < rowCount) {
							if (this.vectorLastResult) {
								// In this mode, the reader is advanced once per entry, so its rows
								// are consumed in the same order as the indexes of cursorRows.
								reader.next();
								success = reader.getString(successColumnIndex);
								exceptionMessage = reader.getString(errorMessageColumnIndex);
								statusCode = reader.getString(errorStatusCodeColumnIndex);
							} else {
								ItemWriter item = (ItemWriter) cursorRows.get(i);
								if (item != null) {
									success = item.getField("Success");
									exceptionMessage = item.getField("ErrorMessage");
									statusCode = item.getField("ErrorStatusCode");
								}
							}

							// Success is parsed with a default of false, so a missing or
							// unparsable value counts 0. An empty message produces no error even
							// when Success is false.
							if (Strings.toBoolean(success, false)) {
								updateCount = 1;
							}

							String errorCode = Strings.isEmpty(statusCode) ? "BatchException" : statusCode;
							if (!Strings.isEmpty(exceptionMessage)) {
								itemError = ErrorFactory.createError(errorCode, exceptionMessage, new Object[0]);
							}
						}

						// The batch-wide build failure takes precedence over the row's own error.
						Exception resolvedError = exception != null ? exception : itemError;
						batchResult.setUpdateCount(updateCount);
						batchResult.setException(resolvedError);
						if (logVerbosity > 0 && resolvedError != null) {
							this.database.logInfo(DecodeException.messageOf(resolvedError), 0);
						}
					}
				}
			} finally {
				if (command != null) {
					command.close();
				}

			}
		}
	}

	/**
	 * Enumeration order of the Hashtable decides the order within a group, not the order in which
	 * batches were first used.
	 */
	private List<PreparedBatch> collectBatches(int statementType) {
		ArrayList batches = new ArrayList();
		if (this.batches != null) {
			Enumeration names = this.batches.keys();

			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				PreparedBatch batch = this.batches.get(name);
				if (batch.statementType == statementType) {
					batches.add(batch);
				}
			}
		}

		return batches;
	}

	/**
	 * Each Value placeholder consumes the next parameter, so parameters bind by position across
	 * the SET columns and then the filter columns. Literal slots pass through unchanged. Example:
	 * slots [Value a, "x", Value b] with parameters p0 and p1 give [formatted p0, "x", formatted
	 * p1].
	 */
	private Vector buildParameters(StatementData current, ParameterList parameters) throws Exception {
		ArrayList values = current.getValues();
		int count = values.size();
		Vector v = new Vector(count);
		int pos = 0;

		for (int i = 0; i < count; ++i) {
			Object temp = values.get(i);
			if (temp instanceof Value) {
				ParameterValue parameter = parameters.get(pos++);
				// A null parameter at the current position is reported with the placeholder's
				// name.
				if (parameter == null) {
					throw new Exception(ErrorFactory.formatMessage("Unable to bind the parameter: {0}.", new Object[] { ((Value) temp).getName() }));
				}

				// A Parameter contributes getObject, other parameter values contribute getValue.
				// Both are formatted with the shared datetime pattern and the default locale.
				temp = TypedValue.formatValue(parameter instanceof Parameter ? ((Parameter) parameter).getObject() : parameter.getValue(), null, datetimeFormat, Locale.getDefault());
			}

			// Applies to literal null slots as well as to bound values that format to null.
			if (temp == null && this.nullValueEnabled) {
				temp = NullMarker.INSTANCE;
			}

			v.add(temp);
		}

		return v;
	}

	/**
	 * Two SQL texts that reach the same staging table get separate StatementData objects but the
	 * same PreparedBatch, because init looks the batch up by table key.
	 */
	private StatementData getStatementFor(SqlStatement statement) throws Exception {
		String sql = statement.getSql();
		if (this.statementCache.containsKey(sql)) {
			return this.statementCache.get(sql);
		} else {
			StatementData result = new StatementData();
			result.init(statement.getStatement(), this.batches);
			this.statementCache.put(sql, result);
			return result;
		}
	}

	/**
	 * With no driver connection this reports false, so executeBatch leaves auto-commit untouched.
	 */
	private boolean isAutoCommit() throws Exception {
		DriverConnection handle = this.database.getConnection();
		return handle != null ? handle.isAutoCommit() : false;
	}

	/**
	 * Returns whether a change was actually applied, which executeBatch uses to decide whether to
	 * commit and later restore.
	 */
	private boolean setAutoCommit(boolean autoCommit) throws Exception {
		DriverConnection handle = this.database.getConnection();
		if (handle != null) {
			handle.setAutoCommit(autoCommit);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Applies only to UPDATE and DELETE, and only when passthrough is off.
	 * AllowNonKeyColumnInWhereClause, defaulting to the AllowUpdatesWithoutKey option and then to
	 * false, can lift the check. The table's columns are loaded so the filter can be checked
	 * against its keys.
	 */
	private static void checkKeyFilter(SqlStatement sqlStatement, BaseConnection connection) throws Exception {
		boolean queryPassthrough = connection.isQueryPassthrough();
		boolean allowNonKeyColumnInFilter = connection.getBooleanProperty("AllowNonKeyColumnInWhereClause",
				connection.getOptionBoolean(ConfigKey.AllowUpdatesWithoutKey, false));
		if (!queryPassthrough && !allowNonKeyColumnInFilter && sqlStatement != null && sqlStatement.getStatement() != null
				&& (StatementType.UPDATE == sqlStatement.getType() || StatementType.DELETE == sqlStatement.getType())) {
			StatementPart stmt = sqlStatement.getStatement();
			ObjectName table = stmt.getTable();
			ColumnSet columns = connection.getColumnsInternal(table.getCatalog(), table.getSchema(), table.getName(), true);
			validateKeyFilter(stmt.getFilter(), columns);
		}
	}

	/**
	 * Accepts only a tree of AND nodes whose leaves compare a key column with '=' against a Value,
	 * on either side. Example: id = ? AND name = ?, with name not a key, throws naming name; id =
	 * ? OR id = ? throws with an empty name. A null filter reaches the last branch and throws.
	 * With null columns, isKey stays false, so any comparison throws. An AND child that is not a
	 * Filter is skipped.
	 */
	private static void validateKeyFilter(Filter f, ColumnSet columns) throws Exception {
		if (f instanceof Comparison) {
			boolean isKey = false;
			boolean isEqual = false;
			boolean isValue = false;
			String columnName = "";
			Comparison cf = (Comparison) f;
			if (cf.getOperator() == ComparisonOperator.EQUAL) {
				isEqual = true;
			}

			// When both sides are columns, the left name is taken and isValue stays false, so the
			// comparison is refused.
			if (cf.getLeft() instanceof ColumnReference) {
				columnName = ((ColumnReference) cf.getLeft()).getName();
				if (cf.getRight() instanceof Value) {
					isValue = true;
				}
			} else if (cf.getRight() instanceof ColumnReference) {
				columnName = ((ColumnReference) cf.getRight()).getName();
				if (cf.getLeft() instanceof Value) {
					isValue = true;
				}
			}

			if (columns != null && columns.containsColumn(columnName)) {
				if (columns.isPrimaryKey(columnName)) {
					isKey = true;
				} else if (Strings.toBoolean(columns.getProperty(columnName, ColumnFlags.PRIMARY_KEY), false)) {
					isKey = true;
				}
			}

			if (!isKey || !isEqual || !isValue) {
				throw ErrorFactory.createError("",
						ErrorFactory.formatMessage(
								"Unable to execute the batch query. The filter must only compare primary keys with an \'=\'. The column [{0}] is either not a primary key or not compared with an \'=\'.",
								new Object[] { columnName }),
						new Object[0]);
			}
		} else if (f instanceof LogicalExpression) {
			LogicalExpression lf = (LogicalExpression) f;
			if (lf.getOperator() == LogicalOperator.And) {
				if (lf.getLeft() instanceof Filter) {
					validateKeyFilter((Filter) lf.getLeft(), columns);
				}

				if (lf.getRight() instanceof Filter) {
					validateKeyFilter((Filter) lf.getRight(), columns);
				}
			} else {
				throw ErrorFactory.createError("",
						ErrorFactory.formatMessage(
								"Unable to execute the batch query. The filter must only compare primary keys with an \'=\'. The column [{0}] is either not a primary key or not compared with an \'=\'.",
								new Object[] { "" }),
						new Object[0]);
			}
		} else {
			throw ErrorFactory.createError("",
					ErrorFactory.formatMessage(
							"Unable to execute the batch query. The filter must only compare primary keys with an \'=\'. The column [{0}] is either not a primary key or not compared with an \'=\'.",
							new Object[] { "" }),
					new Object[0]);
		}
	}

	/**
	 * One staging unit per table key. It holds the lazily opened cursor and, in addBatch order,
	 * the results of the entries written to it. executeBatchGroup pairs status rows with entries
	 * by that order, and statementType picks both the group and the SQL shape.
	 */
	class PreparedBatch {
		public static final int STATEMENT_INSERT = 1;
		public static final int STATEMENT_UPDATE = 2;
		public static final int STATEMENT_DELETE = 3;
		public static final int STATEMENT_UPSERT = 4;
		public final ObjectName sourceTable;
		public final ObjectName targetTable;
		public final int statementType;
		private List<BatchResult> addedResults = new ArrayList();

		private Cursor cursor;

		public PreparedBatch(ObjectName sourceTable, ObjectName targetTable, int statementType) {
			this.sourceTable = sourceTable;
			this.targetTable = targetTable;
			this.statementType = statementType;
		}

		public Cursor getResultSet(BatchSession session) throws Exception {
			if (this.cursor == null) {
				// Opened once and reused. After release, the next call opens a new cursor.
				this.cursor = session.openCursor(this.targetTable, true);
			}

			return this.cursor;
		}

		/**
		 * Safe to call repeatedly: the cursor is nulled after closing, so a second call does
		 * nothing.
		 */
		public void release() {
			if (this.cursor != null) {
				this.cursor.close();
			}

			this.cursor = null;
		}

		public void addResult(BatchResult result) {
			this.addedResults.add(result);
		}

		/**
		 * Needs getResultSet to have run, since the column list comes from the open cursor's
		 * definitions. Any failure here is caught by executeBatchGroup and attached to every entry
		 * of the batch. Columns are bracketed and comma-separated, for example [id], [name].
		 */
		public String buildSql() throws Exception {
			StringBuilder columnNamesBuilder = new StringBuilder();
			ColumnDefinition[] cols = this.cursor.getColumns();

			for (int idx = 0; idx < cols.length; ++idx) {
				if (columnNamesBuilder.length() > 0) {
					columnNamesBuilder.append(", ");
				}

				columnNamesBuilder.append("[").append(cols[idx].getName()).append("]");
			}

			String sourceTable = this.sourceTable.quote('[', ']');
			ObjectName bt = this.targetTable;
			// Reads from the staging name with #Temp appended to the bare table name, keeping the
			// target's catalog and schema.
			String targetTable = (new ObjectName(bt.getCatalog(), bt.getSchema(), bt.getName() + "#Temp")).quote('[', ']');
			if (this.statementType == STATEMENT_INSERT) {
				StringBuilder query = new StringBuilder();
				query.append("INSERT INTO ").append(sourceTable).append(" (").append(columnNamesBuilder.toString()).append(") ");
				query.append("SELECT ").append(columnNamesBuilder.toString()).append(" FROM ").append(targetTable);
				return query.toString();
			} else if (this.statementType == STATEMENT_UPDATE) {
				StringBuilder query = new StringBuilder();
				query.append("UPDATE ").append(sourceTable).append(" (").append(columnNamesBuilder.toString()).append(") ");
				query.append("SELECT ").append(columnNamesBuilder.toString()).append(" FROM ").append(targetTable);
				return query.toString();
			} else if (this.statementType == STATEMENT_DELETE) {
				StringBuilder query = new StringBuilder();
				query.append("DELETE FROM ").append(sourceTable).append(" ");
				query.append("WHERE EXISTS SELECT ").append(columnNamesBuilder.toString()).append(" FROM ").append(targetTable);
				return query.toString();
			} else if (this.statementType == STATEMENT_UPSERT) {
				StringBuilder query = new StringBuilder();
				query.append("UPSERT INTO ").append(sourceTable).append(" (").append(columnNamesBuilder.toString()).append(") ");
				query.append("SELECT ").append(columnNamesBuilder.toString()).append(" FROM ").append(targetTable);
				return query.toString();
			} else {
				throw new Exception(ErrorFactory.formatMessage("Invalid query [{0}].", new Object[] { sourceTable }));
			}
		}

		public List<BatchResult> getResults() {
			return this.addedResults;
		}
	}

	/**
	 * Parsed form of one statement: the columns and value slots in SET-then-filter order, the
	 * source and staging table names, the kind, and the shared PreparedBatch it writes to.
	 */
	class StatementData {
		private PreparedBatch batch;
		private ColumnList<BatchColumn> columns;
		private ArrayList<Object> values;
		private ObjectName sourceTable;
		private ObjectName targetTable;
		private int statementType;
		private String cacheKey;

		public PreparedBatch getBatch() {
			return this.batch;
		}

		public ColumnList<BatchColumn> getColumns() {
			return this.columns;
		}

		public ArrayList<Object> getValues() {
			return this.values;
		}

		/**
		 * Kind and suffix come from the statement's class. An unsupported class throws before
		 * batches is touched. The staging name keeps the catalog and schema and appends the suffix
		 * to the table name, with empty parts becoming null. Example: an UpsertStatement on Orders
		 * gets kind 4 and table Orders@UPSERT. The batch is linked last, so a failure in initFrom
		 * registers nothing.
		 */
		public void init(StatementPart template, Hashtable<String, PreparedBatch> batches) throws Exception {
			String targetTableNameSuffix;
			if (template instanceof SelectStatement) {
				this.statementType = 1;
				targetTableNameSuffix = "@INSERT";
			} else if (template instanceof DeleteStatement) {
				this.statementType = 2;
				targetTableNameSuffix = "@UPDATE";
			} else if (template instanceof UpdateStatement) {
				this.statementType = 3;
				targetTableNameSuffix = "@DELETE";
			} else {
				if (!(template instanceof UpsertStatement)) {
					throw new Exception("Unsupported statement type.");
				}

				this.statementType = 4;
				targetTableNameSuffix = "@UPSERT";
			}

			String catalogName = null;
			String schemaName = null;
			String tableName = null;
			ObjectName name = template.getTable();
			if (!Strings.isEmpty(name.getCatalog())) {
				catalogName = name.getCatalog();
			}

			if (!Strings.isEmpty(name.getSchema())) {
				schemaName = name.getSchema();
			}

			if (!Strings.isEmpty(name.getName())) {
				tableName = name.getName() + targetTableNameSuffix;
			}

			this.sourceTable = name;
			this.targetTable = new ObjectName(catalogName, schemaName, tableName);
			this.initFrom(template);
			String key = this.getCacheKey();
			if (batches.containsKey(key)) {
				this.batch = batches.get(key);
			} else {
				this.batch = new PreparedBatch(this.sourceTable, this.targetTable, this.statementType);
				batches.put(key, this.batch);
			}

		}

		/**
		 * Computed once. Upper-casing lets table names that differ only in letter case share one
		 * batch.
		 */
		private String getCacheKey() {
			if (this.cacheKey == null) {
				this.cacheKey = this.quotedUpperTableName(this.targetTable);
			}

			return this.cacheKey;
		}

		private void initFrom(StatementPart template) throws Exception {
			// Rebuilt on each call, so the column and value lists always stay the same length and
			// in step.
			this.columns = new ColumnList();
			this.values = new ArrayList();
			this.collectColumns(template.getSetColumns(), this.columns, this.values);
			// A condition that is no filter (NOT ...) can't be staged, as validateKeyFilter says.
			if (template.getFilter() == null && template instanceof DataChange && ((DataChange) template).getCondition() != null) {
				validateKeyFilter(null, null);
			}
			this.collectFilter(template.getFilter(), this.columns, this.values);
		}

		/**
		 * Literal column values are stored as strings, numbers and booleans as they are, and a
		 * NULL-typed literal as null. Parameters stay as placeholders, to be bound per row.
		 */
		private void collectColumns(ColumnList<BatchColumn> sourceColumns, ColumnList<BatchColumn> destColumns, ArrayList<Object> values) throws Exception {
			int count = sourceColumns.size();

			for (int i = 0; i < count; ++i) {
				BatchColumn col = sourceColumns.get(i);
				destColumns.add(new ColumnReference(col.getName()));
				if (col.isParameter()) {
					values.add(col.getParameter());
				} else {
					TypedValue tv = col.getValue();
					if (tv.getSqlType() == DataType.NULL) {
						values.add(null);
					} else {
						values.add(tv.getValue() instanceof Number || tv.getValue() instanceof Boolean ? tv.getValue() : tv.asString(""));
					}
				}
			}

		}

		private void collectFilter(Filter filter, ColumnList<BatchColumn> columns, ArrayList<Object> values) throws Exception {
			// The staged rows hold values only, so only '=' joined by AND is kept; any other
			// comparison or logic is refused as validateKeyFilter refuses it.
			if (filter instanceof Comparison && ((Comparison) filter).getOperator() != ComparisonOperator.EQUAL
					|| filter instanceof LogicalExpression && ((LogicalExpression) filter).getOperator() != LogicalOperator.And) {
				validateKeyFilter(filter, null);
			}
			// Whichever side is a column gives the name and the other side gives the value; if
			// both are columns, the right name wins. If neither side is a column, nothing is
			// added. Example: id = ? adds id with a placeholder, and 5 = id adds id with "5".
			if (filter instanceof Comparison) {
				Comparison comparisonFilter = (Comparison) filter;
				String columnName = null;
				Value parameter = null;
				TypedValue valueItem = null;
				if (comparisonFilter.isLeftParameter()) {
					parameter = (Value) comparisonFilter.getLeft();
				} else if (comparisonFilter.getLeft() instanceof ColumnReference) {
					columnName = ((ColumnReference) comparisonFilter.getLeft()).getName();
				} else if (comparisonFilter.getLeft() instanceof Value) {
					valueItem = ((Value) comparisonFilter.getLeft()).getValue();
				} else if (comparisonFilter.getLeft() instanceof Literal) {
					valueItem = ((Literal) comparisonFilter.getLeft()).getValue();
				}

				if (comparisonFilter.isRightParameter()) {
					parameter = (Value) comparisonFilter.getRight();
				} else if (comparisonFilter.getRight() instanceof ColumnReference) {
					columnName = ((ColumnReference) comparisonFilter.getRight()).getName();
				} else if (comparisonFilter.getRight() instanceof Value) {
					valueItem = ((Value) comparisonFilter.getRight()).getValue();
				} else if (comparisonFilter.getRight() instanceof Literal) {
					valueItem = ((Literal) comparisonFilter.getRight()).getValue();
				}

				if (!Strings.isEmpty(columnName)) {
					columns.add(new ColumnReference(columnName));
					if (parameter != null) {
						values.add(parameter);
					} else if (valueItem.getSqlType() == DataType.NULL) {
						values.add(null);
					} else {
						// Unlike collectColumns, numbers and booleans in the filter are stored as
						// strings.
						values.add(valueItem.asString((String) null));
					}
				}
			} else if (filter instanceof LogicalExpression) {
				// Left is walked before right, so slots follow the reading order of the filter,
				// which is the order buildParameters binds parameters in.
				LogicalExpression logicalFilter = (LogicalExpression) filter;
				if (logicalFilter.getLeft() instanceof Filter) {
					this.collectFilter((Filter) logicalFilter.getLeft(), columns, values);
				}

				if (logicalFilter.getRight() instanceof Filter) {
					this.collectFilter((Filter) logicalFilter.getRight(), columns, values);
				}
			}

		}

		/**
		 * Brackets come from ObjectName.quote; the whole quoted name is upper-cased, catalog and
		 * schema included.
		 */
		private String quotedUpperTableName(ObjectName tableName) {
			return tableName.quote('[', ']').toUpperCase();
		}
	}
}
