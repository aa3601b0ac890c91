package TaldaDex;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Base class for implementing JDBC <tt>Statement</tt> behavior.
 */
public abstract class AbstractStatement
{
    /**
     * The connection.
     */
    protected JdbcConnection connection;

    /**
     * The session.
     */
    protected BaseConnection session;

    /**
     * GeneratedKeysQuery.
     */
    protected GeneratedKeysQuery generatedKeysQuery;

    /**
     * The currently executing statement.
     */
    protected BaseCommand currentStatement;

    /**
     * The current result cache.
     */
    protected CacheResult currentResult;

    /**
     * The current result set.
     */
    protected ResultSet resultSet;

    /**
     * The batch size.
     */
    protected int batchSize;

    /**
     * The batch executor.
     */
    protected BatchExecutor batchExecutor;

    /**
     * The batch queue.
     */
    protected BatchQueue batchQueue;

    /**
     * The current batch.
     */
    protected BatchGroup currentBatch;

    /**
     * Lock used to protect the creation of the current batch.
     */
    private Object batchLock = new Object();

    /**
     * The max rows.
     */
    private int maxRows;

    /**
     * Chooses BatchStatement over BulkBatchHandler when bulk mode applies; fixed when the
     * statement is built.
     */
    private boolean useNewBatch;

    /**
     * Creates a new instance of {@link AbstractStatement}.
     *
     * @param conn The database connection.
     * @param type The resultset type.
     * @param concurrency The resultset concurrency.
     * @param holdability The resultset holdability.
     * @throws SQLException
     */
    public AbstractStatement(JdbcConnection conn, int type, int concurrency, int holdability) throws SQLException
    {
        this.connection = conn;
        session = connection.session;
        maxRows = 0;

        // A batch size of 0 means groups of unlimited size, so all queued queries go into one
        // group.
        if (session.getOptionBoolean(ConfigKey.SourceResolvesBatchSize, false))
        {
            batchSize = 0;
        }
        else
        {
            batchSize = session.getIntProperty("BatchSize", 0);
        }

        // Every group in the queue gets this capacity; 0 gives a single group with no limit.
        batchQueue = new BatchQueue(batchSize);

        // Only checks that the option is present; its values are not read.
        if (DriverDefaults.defaults.getOptionArrayOrDefault(ConfigKey.UseNewBatch, (String[]) null) != null)
        {
            useNewBatch = true;
        }
        else
        {
            useNewBatch = false;
        }
    }

    /**
     * Because close can throw, cleanup in finalize may stop before super.finalize runs.
     */
    @Override
    protected void finalize() throws Throwable 
    {
        close();
        super.finalize();
    }

    /**
     * Selects the appropriate batch executor for the given statement.
     *
     * @param stmt The statement to execute.
     */
    protected void selectBatchExecutor(StatementPart stmt)
    {
        // In General batch operation mode, use the simple batch handler.
        if (Strings.equalsIgnoreCase("General", session.getOptionStringOrDefault(ConfigKey.BatchOperationMode, (String) null)))
        {
            batchExecutor = new SimpleBatchHandler(session);
        }
        else
        {
            // Use bulk operations when the session enables them for the statement type.
            boolean suggestBulk = false;

            // The statement type and the keyword checked for it are paired as written; changing
            // one side changes which statements run in bulk.
            if (stmt instanceof SelectStatement)
            {
                if (session.isKeyword("bulkinsert"))
                {
                    suggestBulk = true;
                }
            }
            else if (stmt instanceof DeleteStatement)
            {
                if (session.isKeyword("bulkupdate"))
                {
                    suggestBulk = true;
                }
            }
            else if (stmt instanceof UpdateStatement)
            {
                if (session.isKeyword("bulkdelete"))
                {
                    suggestBulk = true;
                }
            }
            else if (stmt instanceof UpsertStatement && session.isKeyword("bulkupsert"))
            {
                suggestBulk = true;
            }
            
            // Any other statement type, or a missing keyword, falls back to BatchQueryHandler.
            if (suggestBulk) 
            {
                if(useNewBatch) 
                {
                    batchExecutor = new BatchStatement(session);
                }
                else
                {
                    batchExecutor = new BulkBatchHandler(session);
                }
            }
            else
            {
                // The executor chosen here stays for this statement's later batches until
                // something resets it.
                batchExecutor = new BatchQueryHandler(session);
            }
        }
    }

    /**
     * <p>
     * Specifies a query to execute by adding it to the current batch of
     * queries.
     * </p>
     *
     * <p>
     * When a query is added to a batch, it is not executed immediately.
     * That is done when {@link #executeBatch()} is invoked. The ordering of
     * queries execution is the same as the ordering in which they were added.
     * </p>
     *
     * @param query The statement or query being added to the batch.
     * @throws SQLException If a database access error occurs.
     */
    public void addBatch(String query) throws SQLException
    {
        final SqlStatement sql = SqlStatement.parse(query);
        queueBatch(sql, null);
    }

    /**
     * <p>
     * Cancels the execution of the currently executing statement, if
     * supported.
     * </p>
     *
     * @throws SQLException If the statement execution cannot be cancelled.
     */
    public void cancel() throws SQLException
    {
        // Not currently supported.
    }

    /**
     * Clears the batch.
     *
     * @throws SQLException
     */
    public void clearBatch() throws SQLException
    {
        // Dropped first so the next queueBatch starts a new group even if clearing the executor
        // throws.
        currentBatch = null;

        try
        {
            if (batchExecutor != null)
            {
                batchExecutor.clearBatch();
            }

            batchQueue.clear();
        }
        catch (Exception e)
        {
            throw new DriverSqlException(DecodeException.describe(e));
        }
    }

    /**
     * Clears the warnings.
     *
     * @throws SQLException If a database access error occurs.
     */
    public void clearWarnings() throws SQLException
    {
        // Not currently supported.
    }

    /**
     * Closes the statement.
     *
     * @throws SQLException If a database access error occurs.
     */
    public void close() throws SQLException
    {
        // Close the current results.
        if (currentResult != null)
        {
            try
            {
                currentResult.close();
            }
            catch (Exception e)
            {
                throw new DriverSqlException(DecodeException.describe(e));
            }
        }
        
        // Results are reset even when the result had nothing to close; if closing throws, the
        // statement is not released.
        resetResults();
        
        if (currentStatement != null)
        {
            try
            {
                currentStatement.release();
            }
            catch (Exception e)
            {
                throw new DriverSqlException(DecodeException.describe(e));
            }
        }
        
        currentStatement = null;
    }

    /**
     * <p>
     * Executes an SQL statement.
     * </p>
     *
     * <p>
     * This method behaves as {@link #execute(String)}.
     * Currently, the specified column indexes are not used.
     * </p>
     *
     * @param command The sql command.
     * @param indexes The column indexes.
     * @return <tt>True</tt> if the text describes a query that should
     * return a resultset.
     * @throws SQLException If a database access error occurs.
     */
    public boolean execute(String command, int[] indexes) throws SQLException
    {
        return execute(command);
    }

    /**
     * <p>
     * Executes an SQL statement.
     * </p>
     *
     * <p>
     * This method behaves as {@link #execute(String)}.
     * Currently, the specified column names are not used.
     * </p>
     *
     * @param command The sql command.
     * @param columnNames The column names.
     * @return <tt>True</tt> if the text describes a query that should
     * return a resultset.
     * @throws SQLException If a database access error occurs.
     */
    public boolean execute(String command, String[] columnNames) throws SQLException
    {
        return execute(command);
    }

    /**
     * Execute the query.
     *
     * @param sql The query.
     * @return The result of the execution.
     * @throws SQLException
     */
    public boolean execute(String sql) throws SQLException
    {
        logStatement("Execute Statement: [" + sql + "]");

        try
        {
            // A parse failure still leaves the previous statement released and currentStatement
            // null.
            closeStatement();
            currentStatement = parseStatement(sql);
            return executeInternal();
        }
        catch (JsonException jsonException)
        {
            throw JdbcUtil.toSqlException(jsonException);
        }
        catch (Exception e)
        {
            throw new DriverSqlException(DecodeException.describe(e));
        }
    }

    /**
     * <p>
     * Executes an SQL statement, indicating to the driver that
     * auto-generated keys should be made available for retrieval.
     * </p>
     *
     * <p>
     * This method behaves as {@link #execute(String)} with the
     * addition of specifying if auto-generated keys should be retrieved.
     * Currently, the specified autoGeneratedKeys value is not used.
     * </p>
     *
     * @param query The sql query.
     * @param autoGeneratedKeys The auto generated keys.
     * @return <tt>True</tt> if the text describes a query that should
     * return a resultset.
     * @throws SQLException If a database access error occurs.
     */
    public boolean execute(String query, int autoGeneratedKeys) throws SQLException
    {
        return execute(query);
    }

    /**
     * <p>
     * Submits a batch of commands to the database for execution.
     * </p>
     *
     * @return An array of update counts containing one element for each
     * command in the batch. The elements of the array are ordered
     * according to the order in which commands were added to the batch.
     *
     * @throws SQLException is thrown if a database access error occurs or the
     * driver does not support batch statements.
     */
    public int[] executeBatch() throws SQLException
    {
        // Throws the connection's stored error no matter the command flags, since no command is
        // passed.
        checkException(null);
        beforeExecute();

        Exception error = null;
        
        // With unlimited capacity there is one group, so its size is used to count. For example,
        // capacity 10 with three groups of 10, 10 and 4 gives 2 * 10 + 4 = 24 result slots.
        int size = (batchSize == 0) ? firstBatchSize() : batchSize;
        int batchCount = 0;
        
        if (batchQueue.batches.size() > 0)
        {
            int lastBatchCount = batchQueue.batches.get(batchQueue.batches.size() - 1).size();
            // Every group but the last is assumed full.
            batchCount = (batchQueue.batches.size() - 1) * size + lastBatchCount;
        }

        int index = 0;
        int[] results = new int[batchCount];

        try
        {
            for (BatchGroup cmdGroup : batchQueue.batches)
            {
                for (int i = 0; i < cmdGroup.size(); i++)
                {
                    BatchEntry item = cmdGroup.entries.get(i);

                    if (item.parameters != null)
                    {
                        batchExecutor.addBatch(item.statement, item.parameters);
                    }
                    else
                    {
                        batchExecutor.addBatch(item.statement);
                    }
                }

                // Each group runs as its own executor batch; results are placed one after another
                // in queue order.
                int[] rowsAffected = batchExecutor.executeBatch();
                // Assumes the executor returns one count per queued entry; a longer array would
                // overflow results.
                System.arraycopy(rowsAffected, 0, results, index, rowsAffected.length);
                
                for (int i = 0; i < rowsAffected.length; i++)
                {
                    Exception ex = batchExecutor.getBatchException(i);

                    // The last failing entry's error is the one reported; every failed slot is
                    // marked EXECUTE_FAILED.
                    if (ex != null)
                    {
                        error = ex;
                        results[index + i] = Statement.EXECUTE_FAILED;
                    }
                }

                index += rowsAffected.length;
                // Cleared between groups so the next group's entries are not sent again.
                batchExecutor.clearBatch();
            }
        }
        catch(JsonException e)
        {
            throw JdbcUtil.toSqlException(e);
        }
        catch (Exception e)
        {
            throw new DriverSqlException(DecodeException.describe(e));
        }
        finally
        {
            // The queue is emptied on success and on failure alike; a failed batch cannot be
            // retried without adding the queries again.
            discardBatch();
        }

        if (error != null)
        {
            // Thrown only after every group has run, so the counts of later groups are still
            // reported.
            throw new BatchUpdateException(DecodeException.describe(error), results);
        }

        return results;
    }

    /**
     * Execute a query.
     *
     * @param sql The query.
     * @return The result set.
     * @throws SQLException
     */
    public ResultSet executeQuery(String sql) throws SQLException
    {
        logStatement("Execute Query: [" + sql + "]");

        try
        {
            closeStatement();
            currentStatement = parseStatement(sql);
            // Checked after parsing, so a rejected query still replaces the previous statement.
            checkSelectAllowed();
            return executeQueryInternal();
        }
        catch (JsonException jsonException)
        {
            throw JdbcUtil.toSqlException(jsonException);
        }
        catch (Exception e)
        {
            throw new DriverSqlException(DecodeException.describe(e));
        }
    }

    /**
     * <p>
     * Executes the given SQL statement, which may be an <tt>INSERT</tt>
     * , <tt>UPDATE</tt>, or <tt>DELETE</tt> statement or an SQL statement that
     * returns nothing, such as an SQL DDL
     * statement.
     * </p>
     *
     * <p>
     * NOTE: This method throws an exception if the SQL statement
     * returns a resultset such as <tt>SELECT</tt>.
     * </p>
     *
     * @param query The sql statement or query to execute.
     * @param autoGeneratedKeys Unused parameter.
     * @return Either the row count for <tt>INSERT</tt>, <tt>UPDATE</tt>, or
     * <tt>DELETE</tt> statements, or 0 for SQL statements returning
     * nothing.
     * @throws SQLException If the SQL statement returns a resultset or a
     * database access error occurs.
     */
    public int executeUpdate(String query, int autoGeneratedKeys) throws SQLException
    {
        return executeUpdate(query);
    }

    /**
     * <p>
     * Executes the given SQL statement, which may be an <tt>INSERT</tt>
     * , <tt>UPDATE</tt>, or <tt>DELETE</tt> statement or an SQL statement that
     * returns nothing, such as an SQL DDL
     * statement.
     * </p>
     *
     * <p>
     * NOTE: This method throws an exception if the SQL statement
     * returns a resultset such as <tt>SELECT</tt>.
     * </p>
     *
     * @param query The sql statement or query to execute.
     * @return Either the row count for <tt>INSERT</tt>, <tt>UPDATE</tt>, or
     * <tt>DELETE</tt> statements, or 0 for SQL statements returning
     * nothing.
     * @throws SQLException If the SQL statement returns a resultset or a
     * database access error occurs.
     */
    public int executeUpdate(String query) throws SQLException
    {
        logStatement("Execute Update: [" + query + "]");

        try
        {
            closeStatement();
            currentStatement = parseStatement(query);
            // Rejected statements still replace the current statement and leave no result.
            checkUpdateAllowed();
            return executeUpdateInternal();
        }
        catch (JsonException jsonException)
        {
            throw JdbcUtil.toSqlException(jsonException);
        }
        catch (Exception e)
        {
            throw new DriverSqlException(DecodeException.describe(e));
        }
    }

    /**
     * <p>
     * Executes the given SQL statement.
     * </p>
     *
     * <p>
     * This method behaves as {@link #executeUpdate(String)}.
     * Currently, the specified column names are not used.
     * </p>
     *
     * @param command The sql command.
     * @param columnNames The column names.
     * @return The number of rows affected.
     * @throws SQLException If a database access error occurs.
     */
    public int executeUpdate(String command, String[] columnNames) throws SQLException
    {
        return executeUpdate(command);
    }

    /**
     * Executes the given SQL statement, which may be an <tt>INSERT</tt>
     * <tt>UPDATE</tt>, or <tt>DELETE</tt> statement or an SQL statement that
     * returns nothing, such as an SQL DDL
     * statement.
     *
     * @param query The sql statement or query to execute.
     * @param indexes The column indexes.
     * @return Either the row count for <tt>INSERT</tt>, <tt>UPDATE</tt>, or
     * <tt>DELETE</tt> statements, or 0 for SQL statements returning
     * nothing.
     */
    public int executeUpdate(String query, int[] indexes) throws SQLException
    {
        return executeUpdate(query);
    }

    /**
     * Gets the connection.
     *
     * @return The connection that produced the statement.
     */
    public Connection getConnection() throws SQLException
    {
        return connection;
    }

    /**
     * Gets the fetch direction.
     *
     * @return Always returns 0.
     */
    public int getFetchDirection() throws SQLException
    {
        return 0;
    }

    /**
     * Gets the fetch size.
     *
     * @return 0 which indicates that no chunking is being performed.
     */
    public int getFetchSize() throws SQLException
    {
        return 0;
    }

    /**
     * Gets a resultset containing the auto generated keys during an insert.
     *
     * @return The generated keys.
     * @throws SQLException
     */
    public ResultSet getGeneratedKeys() throws SQLException
    {
        // If the generated keys query has not been created, create it.
        if (generatedKeysQuery == null)
        {
            generatedKeysQuery = new GeneratedKeysQuery(session);
        }

        ResultSet rs = null;

        try
        {
            // Runs a new query each call, so it gives whatever GeneratedKeysQuery returns now
            // rather than keys saved from the last insert.
            CacheResult cr = generatedKeysQuery.execute((ParameterSet) null);
            rs = connection.createClassFactory().createResultSet(cr, connection);
            return rs;
        }
        catch (JsonException jsonException)
        {
            throw JdbcUtil.toSqlException(jsonException);
        }
        catch (Exception e)
        {
            throw new DriverSqlException(DecodeException.describe(e));
        }
    }

    /**
     * Gets the maximum amount of data that the driver will return for a column.
     *
     * @return 0 which indicates that there is no limit to field size.
     */
    public int getMaxFieldSize() throws SQLException
    {
        return 0;
    }

    /**
     * Gets the maximum number of rows that a resultset can contain.
     *
     * @return The maximum number of rows for a resultset.
     */
    public int getMaxRows() throws SQLException
    {
        return maxRows;
    }

    /**
     * Gets the next result. If the data source does not support multiple
     * resultsets it will return false.
     *
     * @return True if another result is available.
     */
    public boolean getMoreResults() throws SQLException
    {
        // -1 is passed on but not used by the overload.
        return getMoreResults(-1);
    }

    /**
     * <p>
     * Gets the next result. If the data source does not support multiple
     * resultsets it will return false. When no further result is available,
     * the current result is closed.
     * </p>
     */
    public boolean getMoreResults(int direction) throws SQLException
    {
        boolean change = false;

        // Only a Condition result can move on to a next result; for any other result there is
        // none, and the current one is closed.
        if (currentResult instanceof Condition)
        {
            try
            {
                change = ((Condition)currentResult).isSatisfied();

                if (resultSet instanceof StatementResultSet)
                {
                    ((StatementResultSet)resultSet).initialize();
                }
                else if (resultSet instanceof InitializableResultSet) 
                {
                    ((InitializableResultSet) resultSet).initialize();
                }
            }
            catch (Exception e)
            {
                // A failure while advancing counts as no more results, so the current result is
                // closed instead of raising an error.
                change = false;
            }
        }

        if(!change)
        {
            if (currentResult != null)
            {
                try
                {
                    currentResult.close();
                    currentResult = null;
                }
                catch (Exception e)
                {
                    throw new DriverSqlException(DecodeException.describe(e));
                }
            }
            if (session != null) 
            {
                // Runs whenever there is no next result, even if there was no current result.
                session.clearCacheHelper();
            }
        }

        return change;
    }

    /**
     * <p>
     * Gets the number of seconds that the driver will wait for a query to
     * execute.
     * </p>
     *
     * @return 0 which indicates no query timeout.
     */
    public int getQueryTimeout() throws SQLException
    {
        return 0;
    }

    /**
     * Gets the current resultset.
     *
     * @return The current resultset.
     */
    public ResultSet getResultSet() throws SQLException
    {
        // Created lazily and cached; resetResults clears it for the next execution.
        if (resultSet == null)
        {
            // Null when there is no result or it is an EmptyResult.
            resultSet = wrapResultSet(currentResult);

            if (resultSet instanceof StatementResultSet)
            {
                ((StatementResultSet)resultSet).bindStatement(this);
            }
        }

        return resultSet;
    }

    /**
     * Gets the resultset concurrency.
     *
     * @return This method always returns <tt>ResultSet.CONCUR_READ_ONLY</tt>.
     */
    public int getResultSetConcurrency() throws SQLException
    {
        // ResultSets cannot be updated. This means the resultset concurrency will
        // always be read-only.
        return ResultSet.CONCUR_READ_ONLY;
    }

    /**
     * Gets the resultset holdability.
     *
     * @return This always returns <tt>ResultSet.CLOSE_CURSORS_AT_COMMIT</tt>.
     */
    public int getResultSetHoldability() throws SQLException
    {
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    /**
     * Gets the resultset type.
     *
     * @return This driver only supports <tt>ResultSet.TYPE_FORWARD_ONLY</tt>.
     */
    public int getResultSetType() throws SQLException
    {
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    /**
     * Gets the update count.
     *
     * @return -1 if the statement is a resultset or the number of rows
     * affected if the statement is an insert, update, or delete.
     */
    public int getUpdateCount() throws SQLException
    {
        // If currentStatement statement is a resultset, return -1
        if (currentStatement != null &&
            currentStatement.getSqlStatement() != null &&
            currentStatement.getSqlStatement().getType() == StatementType.SELECT)
        {
            return -1;
        }

        int updateCount = -1;

        if (currentResult != null)
        {
            try
            {
                updateCount = currentResult.getUpdateCount();
            }
            catch (Exception e)
            {
                throw new DriverSqlException(DecodeException.describe(e));
            }
        }

        return updateCount;
    }

    /**
     * Gets the warnings.
     *
     * @return Always null.
     */
    public SQLWarning getWarnings() throws SQLException
    {
        return null;
    }

    /**
     * Indicates if the statement is closed.
     *
     * @return <tt>true</tt> if the connection that produced the statement
     *         is closed.
     */
    public boolean isClosed() throws SQLException
    {
        // Reflects only whether the connection's session is open; closing the statement does not
        // change it.
        BaseConnection s = connection.session;

        if (s != null)
        {
            return !s.isConnected();
        }

        return true;
    }

    /**
     * Indicates if the statement is poolable.
     *
     * @return This driver does not support statement pooling, so this method
     * always returns false.
     */
    public boolean isPoolable() throws SQLException
    {
        // Statement pooling is not supported.
        return false;
    }

    /**
     * Indicates if the statement represents a wrapper that implements
     * the given interface.
     *
     * @throws SQLException Always, since the feature is not supported.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        throw new DriverSqlException(ErrorFactory.message("Feature is not supported."));
    }

    /**
     * Sets the cursor name.
     *
     * @param name Unused cursor name.
     */
    public void setCursorName(String name) throws SQLException 
    {
        // setCursorName() is ignored.
    }

    /**
     * Sets the escape processing property.
     *
     * @param escapeProcessing Unused value.
     */
    public void setEscapeProcessing(boolean escapeProcessing) throws SQLException 
    {
        // setEscapeProcessing() is ignored.
    }

    /**
     * Sets the fetch direction.
     *
     * @param direction The direction for fecthing results.
     */
    public void setFetchDirection(int direction) throws SQLException
    {
        // setFetchDirection() is ignored.
    }

    /**
     * Sets the fetch size.
     *
     * @param size The fetch size.
     */
    public void setFetchSize(int size) throws SQLException
    {
        // setFetchSize() is ignored.
    }

    /**
     * Sets the maximum field size.
     *
     * @param max The max number of bytes in char based data.
     */
    public void setMaxFieldSize(int max) throws SQLException
    {
        // setMaxFieldSize() is ignored.
    }

    /**
     * Sets the max rows.
     *
     * @param max The max number of rows in the resultset.
     *
     * @throws SQLException
     */
    public void setMaxRows(int max) throws SQLException
    {
        // 0 is allowed and means no limit; the stored value is not applied to results here.
        if (max < 0)
        {
            throw new DriverSqlException(ErrorFactory.format("Value out of range: The value must be greater than {0}.", new Object[]{"-1"}));
        }

        // Unlimited rows indicated by 0.
        this.maxRows = max;
    }

    /**
     * <p>
     * Sets whether the driver should pool the statement. Since statement
     * pooling is not supported, calling this method always throws an exception.
     * </p>
     *
     * @param poolable The value indicating whether the statement should be
     * pooled.
     * @throws SQLException Always.
     */
    public void setPoolable(boolean poolable) throws SQLException
    {
        throw new DriverSqlException(ErrorFactory.message("Feature is not supported."));
    }

    /**
     * <p>
     * Sets the number of seconds that the driver will wait for a query to
     * execute. Since query timeout is not supported, no action is taken when
     * this method is invoked.
     * </p>
     *
     */
    public void setQueryTimeout(int timeout) throws SQLException
    {
    }

    /**
     * <p>
     * Returns an object that implements the given interface to allow
     * access to non-standard methods, or standard methods not exposed by the
     * proxy. Since this class does not support being wrapped, this method
     * will always throw an exception
     * </p>
     *
     * @param iface The interface of the class to unwrap.
     * @throws SQLException Since this class does not support
     * unwrapping interfaces.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        throw new DriverSqlException(ErrorFactory.message("Feature is not supported."));
    }

    /**
     * Gets the current resultset.
     *
     * @return The current result stream.
     */
    CacheResult getCurrentResult() throws SQLException
    {
        return currentResult;
    }

    /**
     * Before the batch executes this method is invoked.
     */
    protected void beforeExecute() throws SQLException
    {
        // Do nothing.
    }

    /**
     * Removes the all the queries from the batch.
     */
    protected void discardBatch() throws SQLException
    {
        clearBatch();
    }

    /**
     * <p>
     * Checks that the current statement can be executed as a query. Unless the
     * session is offline, in query passthrough mode, or the statement is a
     * metadata command, a statement without a select list, from clause,
     * where clause or order by is rejected.
     * </p>
     *
     * @throws SQLException If the statement is not accepted by executeQuery.
     */
    protected void checkSelectAllowed() throws SQLException
    {
        boolean possibleSelect = false;

        // Offline, passthrough and metadata commands skip the check.
        if(!session.isOffline() && !session.isQueryPassthrough() && !(currentStatement instanceof MetadataCommand))
        {
            possibleSelect = true;
        }

        SqlStatement sqlStatement = currentStatement.getSqlStatement();

        // Rejected only when every clause is missing and the command type is not 4.
        if (possibleSelect && sqlStatement.getSelectList() == null &&
            sqlStatement.getFromClause() == null && sqlStatement.getWhereClause() == null &&
            sqlStatement.getOrderBy() == null && currentStatement.getCommandType() != 4)
        {
            throw new DriverSqlException(ErrorFactory.message("executeQuery only accepts the SELECT statement. Use executeUpdate instead."));
        }
    }

    /**
     * <p>
     * Indicates if the SQL query passed contains a resultset.
     * </p>
     *
     * @throws SQLException If the query being executed contains a resultset.
     */
    protected void checkUpdateAllowed() throws SQLException
    {
        StatementType type = currentStatement.getSqlStatement().getType();

        // Statements that return rows are rejected even when their type is not SELECT.
        if(currentStatement.getSqlStatement().hasResultRows())
        {
            throw new DriverSqlException(ErrorFactory.message("executeUpdate does not accept SELECT statements. Use executeQuery instead."));
        }
        if (type == StatementType.SELECT)
        {
            throw new DriverSqlException(ErrorFactory.message("executeUpdate does not accept SELECT statements. Use executeQuery instead."));
        }
    }

    /**
     * Creates a statement for executing queries.
     *
     * @param connection The session passed to the statement factory.
     * @param batchSize The size of the batch.
     * @param query     The query to execute.
     * @return The batch command.
     */
    protected BaseCommand createStatement(BaseConnection connection, int batchSize, String query) throws Exception 
    {
        final StatementFactory driver = session.createDriver();

        // Null when the session has no driver; the execute methods then throw "Invalid query".
        if (driver != null) 
        {
            return driver.createStatement(connection, batchSize, query);
        } 
        else 
        {
            return null;
        }
    }

    /**
     * Clears the statement parameters.
     *
     * @throws SQLException
     */
    protected void clearParameters() throws SQLException
    {
        if (currentStatement != null)
        {
            currentStatement.getParameters().clear();
        }
    }

    /**
     * Parses the query and sets the correct value.
     *
     * @return The updated query.
     */
    protected BaseCommand parseStatement(String sql) throws SQLException
    {
        try
        {
            return createStatement(session, getDefaultBatchSize(), sql);
        }
        catch (Exception e)
        {
            throw new DriverSqlException(DecodeException.describe(e));
        }
    }

    /**
     * Gets the default batch size the statement should use.
     *
     * @return The default batch size.
     */
    protected int getDefaultBatchSize()
    {
        // Single statements are built with a batch size of 1; subclasses can override.
        return 1;
    }

    /**
     * Executes the internal update statement.
     *
     * @return The number of rows that are affected.
     * @throws JsonException
     */
    protected int executeUpdateInternal() throws JsonException
    {
        // A stored connection error is thrown only when the command has flag bit 4 set.
        checkException(currentStatement);

        resetResults();
        if (currentStatement == null)
        {
            throw ErrorFactory.createException("ExecutionException", "Invalid query [{0}].", new Object[]{""});
        }

        try
        {
            // Insert, update, upsert and delete go to the handler when there is one; the count
            // reported is then always 0 and no result is kept.
            if(connection.getHandler() != null && isUpdateStatement())
            {
                connection.getHandler().execute(currentStatement.getSqlStatement(), currentStatement.getParameters());
                return 0;
            }
            else
            {
                currentResult = currentStatement.execute(currentStatement.getParameters());
                // A null result counts as 0 rows.
                return (currentResult == null) ? 0 : currentResult.getUpdateCount();
            }
        }
        catch (Exception e)
        {
            if (e instanceof JsonException) 
            {
                throw (JsonException) e;
            }

            throw new JsonException("JDBCStatementImpl", DecodeException.describe(e));
        }
    }

    /**
     * Executes the queries.
     *
     * @return True if the execution produced a result.
     * @throws JsonException
     */
    protected boolean executeInternal() throws JsonException
    {
        checkException(currentStatement);

        resetResults();
        if (currentStatement == null)
        {
            throw ErrorFactory.createException("ExecutionException", "Invalid query [{0}].", new Object[]{""});
        }

        try
        {
            if (connection.getHandler() !=  null && isUpdateStatement()) 
            {
                connection.getHandler().execute(currentStatement.getSqlStatement(), currentStatement.getParameters());
                return false;
            } 
            else 
            {
                currentResult = currentStatement.execute(currentStatement.getParameters());
                // An EmptyResult reports no result set, the same as null.
                if (currentResult instanceof EmptyResult)
                {
                    return false;
                }
                return (currentResult != null);
            }
        }
        catch (Exception e)
        {
            if (e instanceof JsonException)
            {
                throw (JsonException) e;
            }

            throw new JsonException("JDBCStatementImpl", DecodeException.describe(e));
        }
    }

    /**
     * Executes the query, creates a resultset, and returns the resultset.
     *
     * @return The resulting resultset.
     * @throws JsonException
     */
    protected ResultSet executeQueryInternal() throws JsonException
    {
        checkException(currentStatement);

        resetResults();
        if (currentStatement == null)
        {
            throw ErrorFactory.createException("ExecutionException", "Invalid query [{0}].", new Object[]{""});
        }

        try
        {
            currentResult = currentStatement.execute(currentStatement.getParameters());
            // Unlike getResultSet, an EmptyResult or null result is still wrapped here.
            resultSet = connection.createClassFactory().createResultSet(currentResult, connection);

            if (resultSet instanceof StatementResultSet)
            {
                ((StatementResultSet)resultSet).bindStatement(this);
            }

            return resultSet;
        }
        catch (Exception e)
        {
            if (e instanceof JsonException)
            {
                throw (JsonException) e;
            }

            throw new JsonException("ExecutionException", DecodeException.describe(e));
        }
    }

    /**
     * Queues the query to be executed in a batch.
     *
     * @param query The query to execute.
     * @param parameters The query parameters.
     * @throws SQLException
     */
    protected void queueBatch(SqlStatement query, ParameterSet parameters) throws SQLException 
    {
        // Select the batch executor on first use.
        if (batchExecutor == null) 
        {
            // The first queued statement's type picks the executor for the whole batch.
            selectBatchExecutor(query.getPart());
        }
        
        checkException(null);

        BatchGroup group = getCurrentBatch();
        
        try 
        {
            // When the current group is full it is dropped and a new one is added to the queue;
            // with capacity 0 the loop runs once.
            while (!group.add(query, parameters)) {
                currentBatch = null;
                group = getCurrentBatch();
            }
        } 
        catch (Exception e) 
        {
            throw new DriverSqlException(DecodeException.describe(e));
        }
    }

    /**
     * Logs the statement if the log file is set and the verbosity is high
     * enough.
     *
     * @param message The message to log.
     */
    protected void logStatement(String message)
    {
        // Logs only at verbosity 5 or more and only when a log file is set.
        if (session.getLogFile().length() > 0 && session.getLogVerbosity() >= 5)
        {
            session.logInfo(message, 5);
        }
    }

    /**
     * Wraps the result stream in a result set.
     *
     * @param cr Wrap a resultset around the resultset stream.
     * @return A resultset.
     */
    protected ResultSet wrapResultSet(CacheResult cr) throws SQLException
    {
        ResultSet rs = null;

        if(cr == null || cr instanceof EmptyResult)
        {
            return rs;
        }

        rs = connection.createClassFactory().createResultSet(cr, connection);

        return rs;
    }

    /**
     * Checks for errors from the connection when we call the statement.
     *
     * @param command The command.
     */
    protected void checkException(BaseCommand command)
    {
        if (connection.error == null)
        {
            return;
        }

        // Only a command with flag bit 4 set fails on the stored error; a null command always
        // fails.
        if (command != null && (command.getFlags() & 4) <= 0)
        {
            return;
        }

        // The stored error is not cleared, so every later check throws it again.
        throw connection.error;
    }
    
    public void closeOnCompletion() throws SQLException 
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isCloseOnCompletion() throws SQLException 
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Gets the current statement.
     *
     * @return Returns the current statement.
     */
    public BaseCommand getStatement()
    {
        return currentStatement;
    }

    private void resetResults()
    {
        // Drops references without closing; callers close currentResult first where needed.
        currentResult = null;
        resultSet = null;
    }

    /**
     * Errors from releasing are ignored, unlike in close.
     */
    private void closeStatement()
    {
        if (currentStatement != null) 
        {
            try 
            {
                currentStatement.release();
            }
            catch (Exception e) {
                // Do nothing.
            }
        }
        currentStatement = null;
    }

    private int firstBatchSize()
    {
        // The first group is full or unlimited, so its size serves as the group size when capacity
        // is 0.
        return (batchQueue.batches != null && batchQueue.batches.size() > 0)
                ? batchQueue.batches.get(0).size() : 0;
    }

    private boolean isUpdateStatement()
    {
        if(currentStatement.getSqlStatement() != null) 
        {
            StatementType type = currentStatement.getSqlStatement().getType();
            if(type == StatementType.INSERT || type == StatementType.UPDATE ||
               type == StatementType.UPSERT || type == StatementType.DELETE)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The unsynchronized read is not volatile, so this lock gives no guarantee to other threads;
     * the statement is meant for one thread.
     */
    private BatchGroup getCurrentBatch()
    {
        // try to avoid synchronization
        if (currentBatch != null) 
        {
            return currentBatch;
        } 
        else 
        {
            synchronized (batchLock) 
            {
                if (currentBatch == null) 
                {
                    currentBatch = batchQueue.newGroup();
                }
            }
        }
        
        return currentBatch;
    }

    class BatchQueue 
    {
        private final int capacity;
        public ArrayList<BatchGroup> batches;

        public BatchQueue(int capacity)
        {
            this.batches = new ArrayList<>();
            this.capacity = capacity;
        }

        /**
         * Each new group is added to the end of the queue, which fixes the order of execution.
         */
        public BatchGroup newGroup() 
        {
            BatchGroup group = new BatchGroup(capacity);
            batches.add(group);
            return group;
        }

        public void clear()
        {
            batches.clear();
        }
    }

    class BatchEntry 
    {
        public final SqlStatement statement;
        public final ParameterSet parameters;
        
        public BatchEntry(SqlStatement statement, ParameterSet parameters) 
        {
            this.statement =  statement;
            this.parameters = parameters;
        }
    }

    class BatchGroup 
    {
        private int capacity;
        private int count;

        public ArrayList<BatchEntry> entries;

        public BatchGroup(int capacity) 
        {
            this.capacity = capacity;
            this.count = 0;
            this.entries = new ArrayList<>();
        }

        /**
         * Capacity 0 means unlimited; otherwise a group holds exactly capacity entries.
         */
        public boolean hasCapacity() 
        {
            // A capacity of 0 means unlimited
            if(capacity == 0) 
            {
                return true;
            } 
            else 
            {
                return count < capacity;
            }
        }
        
        public boolean add(SqlStatement statement, ParameterSet parameters) throws Exception
        {
            if (!hasCapacity()) 
            {
                return false;
            }
            // count always equals entries.size(); executeBatch relies on size() to index entries.
            count++;
            entries.add(new BatchEntry(statement, parameters));
            return true;
        }
        
        public int size() 
        {
            return count;
        }
    }
}
