package TaldaDex;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;

abstract class AbstractBatchCommand
{
	protected CacheProvider context;
    protected Logger2 logger;
    protected TableSchemaSync listener;
    protected HashMap<String, Object> keyedRows;    

    protected AbstractBatchCommand(CacheProvider context, Logger2 logger)
    {
        this.context = context;
        this.logger = logger;
    }

    public abstract ExecResult execute(CacheResult cacheResult, ObjectName objectName, ColumnDefinition[] schema, CacheOptions options) throws Exception;
        
    public void setListener(TableSchemaSync listener)
    {
    	this.listener = listener;
    }

    /**
     * Binds each row from the cache result to the statement, sending rows either in batches or one
     * at a time, and optionally inside a transaction. It returns the summed update counts and,
     * when a time-check column is set, the latest time value seen. On any failure the transaction
     * is rolled back and the wrapped error is rethrown.
     */
    protected ExecResult processRows(PreparedStatement stmt, CacheResult cacheResult, ColumnDefinition[] schema, CacheOptions options) throws Exception
    {
        ExecResult overallResult = new ExecResult();
        int rowCount = 0;
        int batchSize = options.batchSize;
        int commitSize = options.commitSize;
        boolean autoCommitChanged = false;

        // The commit interval is raised to at least the batch size so a commit never lands inside
        // a batch that has been added but not yet executed. For example, with batchSize 500 and
        // commitSize 100, commits happen every 500 rows.
        if (commitSize > 0 && commitSize < batchSize)
        {
        	commitSize = batchSize;
        }

        ColumnDefinition[] sourceColumns = cacheResult.getColumns();
        int keyTimeIndex = this.findColumnIndex(sourceColumns, options.timeCheckColumn, options.exactMatch);
        // Length checks against the target schema run only when mode 2 is on, a schema is given
        // and the target reports column sizes.
        boolean checkSizes = options.isModeEnabled(2) && schema != null && schema.length > 0 && this.context.getTarget().hasColumnSizes();
        this.context.applyStatementOptions(stmt, options.statementOptions);              
        
        if (options.useTransaction)
        {
            // Records whether auto-commit was actually switched off here, so that the finally
            // block restores it only in that case.
            autoCommitChanged = this.suspendAutoCommit();
        }

        Object[] params = new Object[sourceColumns.length];
        Integer[] matchCache = new Integer[sourceColumns.length];
        boolean[] warningIssued = null;
        this.keyedRows = new HashMap<String, Object>();

        try
        {
            while(cacheResult.next())
            {
                rowCount++;
                StringBuilder rowKeyBuilder = null;

                // Cancellation is polled on rows 1, 101, 201 and so on, so a cancelled run may
                // bind up to 99 further rows before it stops.
                if (options.progressTracker != null && ((rowCount - 1) % 100) == 0)
                {
                    if (!Cancellation.isRunning(options.progressTracker))
                    {
                    	throw new Exception("Operation interrupted.");
                    }
                }

                StringBuilder debugParams = null;
                for (int i = 0; i < sourceColumns.length; i++)
                {
                	ColumnDefinition colDef = sourceColumns[i];
                    Object value = cacheResult.getValue(i);

                    // A value that cannot be converted is logged and bound as null, so the row is
                    // still written.
                    try
                    {
                        value = this.convertValue(value, colDef, options);
                    }
                	catch(Exception ce)
                    {
                    	if (this.logger != null)
                        {
                            this.logger.log(1, "", Messages.format("The value [{0}] for column [{1}] is not suitable for type: [{2}].", new Object[] {((value == null) ? "<NULL>" : (value + "")), colDef.getDisplayName(), colDef.getTypeName()}));
                        }
                           
                        value = null;                    	
                    }                 

                    if (checkSizes && value != null && colDef.getDataType() == java.sql.Types.VARCHAR && !colDef.isKey())
                    {
                        // The target column index is looked up once per source column and reused
                        // for every later row.
                        if (matchCache[i] == null)
                        {
                        	matchCache[i] = ColumnFinder.indexOf(schema, colDef.getName(), options.exactMatch);
                        }

                        if (matchCache[i] > -1)
                        {
                        	ColumnDefinition targetCol = schema[matchCache[i]];
                        	String valString = value.toString();

                            if (valString.length() > targetCol.getSize())
                            {
                                boolean truncated = false;
                                // The value is cut down only when flag 2 is set; otherwise it is
                                // sent at full length and the message says it "may be" truncated.
                                if (options.isFlagSet(2))
                                {
                                	value = valString.substring(0, targetCol.getSize());
                                    truncated = true;
                                }

                                if (this.logger != null)
                                {
                                    // The oversize warning is issued only once per column for the
                                    // whole run, however many rows exceed the size.
                                    if (warningIssued == null)
                                    {
                                    	warningIssued = new boolean[sourceColumns.length];
                                    }

                                    if (!warningIssued[i])
                                    {
                                    	warningIssued[i] = true;
                                        this.logger.log(2, "", "Warning: The size of data for the column '" 
                                    		+ targetCol.getDisplayName() + "' with size '" + valString.length() + "' is too large and " 
                                    		+ (truncated ? "is" : "may be") + " truncated to '" + targetCol.getSize() + "'.");                                            
                                    }
                                }
                            }                                                               
                        }
                    }

                    if (colDef.isKey())
                    {
                        if (rowKeyBuilder == null)
                        {
                        	rowKeyBuilder = new StringBuilder();
                        }

                        if (value != null)
                        {
                        	// Key values are joined with a NUL separator so that ("ab","c") and
                        	// ("a","bc") produce different keys. A null key part adds nothing, so
                        	// those rows may share a key.
                        	rowKeyBuilder.append(value.toString()).append((char)0);
                        }
                    }

                    if (this.logger != null)
                    {
                        if (debugParams == null)
                        {
                        	debugParams = new StringBuilder();
                        }
                        else
                        {
                        	debugParams.append(", ");
                        }

                        debugParams.append(Messages.format("[Parameter Column:{0}, DataType:{1}, Value:{2}]", new Object[] {colDef.getName(), colDef.getDataType(), ((value == null) ? "<NULL>" : value)}));
                    }

                    params[i] = value;
                }

                if (keyTimeIndex > -1)
                {
                    Object timeValue = null;
                    try
                    {
                    	timeValue = cacheResult.getValue(keyTimeIndex);
                    }
                    catch(Exception e1)
                    {
                        if (this.logger != null)
                        {
                            this.logger.log(5, "", ByteCodec.messageOf(e1));
                        }
                    }

                    DateValue dateValue = null;
                    if (timeValue instanceof DateValue)
                    {
                        dateValue = (DateValue)timeValue;
                    }
                    else if (timeValue instanceof java.util.Date)
                    {
                        dateValue = new DateValue((java.util.Date)timeValue);
                    }

                    if (dateValue == null)
                    {
                    	if (this.logger != null)
                        {
                            this.logger.log(5, "", "Can not collect the max time value from the invalid time check column.");
                        }
                    }
                    
                    // The first row sets the expression even when its date is null. After that,
                    // only a later non-null date replaces it.
                    if (overallResult.expression == null)
                    {
                    	overallResult.expression = dateValue;
                    }
                    else if (dateValue != null && dateValue.compareTo(overallResult.expression) > 0)
                    {
                    	overallResult.expression = dateValue;
                    }                         
                }

                if (rowKeyBuilder != null)
                {
                    String rowKey = rowKeyBuilder.toString();
                    // A row whose key has already been seen is not executed. It does not count
                    // toward rowCount, so batch and commit boundaries are counted in executed rows
                    // only, and its parameters are kept in keyedRows for getKeyedRows.
                    if(this.keyedRows.containsKey(rowKey))
                    {
                    	//Skipped this one!!!
                    	rowCount--;
                    	
                    	// The array is cloned because params is reused and overwritten for every
                    	// row.
                    	this.keyedRows.put(rowKey, params.clone());

                        if (this.logger != null)
                        {
                        	this.logger.log(5, "", "The current row with key = '" + rowKey + "' is a duplicate.");
                        }
                        
                        continue;
                    }
                    else
                    {
                    	// The first row with a key is stored with a null value, which marks that
                    	// key as seen.
                    	this.keyedRows.put(rowKey, null);
                    }
                }

                if (options.useBatch)
                {
                    this.addBatch(stmt, sourceColumns, params);
                }
                else
                {
                	overallResult.merge(this.executeSingle(stmt, sourceColumns, params));
                }

                if (options.progressTracker != null)
                {
                	Cancellation.advance(options.progressTracker, 1L);
                }

                if (this.logger != null)
                {
                    // debugParams is null when the source has no columns, and this line would then
                    // throw.
                    this.logger.log(5, "", Messages.format("Prepared Parameters: {0}.", new Object[] {debugParams.toString()}));
                }

                // In batch mode the batch runs every batchSize rows. A batchSize of 0 or less
                // means everything is sent only by the final executeBatch after the loop.
                if(options.useBatch && batchSize > 0 && (rowCount % batchSize) == 0)
                {
                	overallResult.merge(this.executeBatch(stmt));
                }

                if(options.useTransaction && commitSize > 0 && (rowCount % commitSize) == 0)
                {	
                	this.commit();
                    if (this.logger != null)
                    {
                        this.logger.log(5, "", Messages.translate("Ended transaction"));
                    }
                }
            }

            // The final executeBatch sends any rows left over from the last partial batch.
            if (options.useBatch)
            {
            	overallResult.merge(this.executeBatch(stmt));
            }

            if (options.useTransaction)
            {
            	this.commit();
            }
        }
        catch (Exception ex)
        {
            StringBuilder errorMsg = new StringBuilder();
            if (ex instanceof java.sql.BatchUpdateException)
            {
                // For a batch failure, the affected count adds the rows that succeeded in the
                // failed batch to the rows already counted from earlier batches.
                int processedRows = this.sumUpdateCounts(((BatchUpdateException)ex).getUpdateCounts());
                processedRows = processedRows + overallResult.count;
                errorMsg.append(ByteCodec.format("Updating Row is failed. ERROR: {0}, AffectedCount: {1} ", new String[] {ex.getMessage(), String.valueOf(processedRows)}));
            }
            else if (!ByteCodec.isNullOrEmpty(this.context.getLastError()))
            {                            
                errorMsg.append(this.context.getLastError()).append(System.getProperty("line.separator"));
            }
            else
            {
                errorMsg.append("Failed to cache row [").append(rowCount).append("] ").append(ByteCodec.messageOf(ex)).append(System.getProperty("line.separator"));
            }

            overallResult.error = new Exception(errorMsg.toString(), ex);

            if (options.useTransaction)
            {
                try
                {
                	this.rollback();
                }
                catch (Exception re)
                {
                    // This message is added after overallResult.error has been built, so it
                    // reaches the log but not the thrown exception.
                    errorMsg.append("Failed to rollback transaction ").append(ByteCodec.messageOf(re)).append(System.getProperty("line.separator"));
                }
            }

            if (this.logger != null)
            {
                this.logger.log(0, "", errorMsg.toString());
            }       
            
            throw overallResult.error;
        }
        finally
        {
            // Auto-commit is restored only if suspendAutoCommit turned it off. A connection that
            // was already in manual mode is left alone.
            if (options.useTransaction && autoCommitChanged)
            {
            	this.resumeAutoCommit();
            }
        }
        
        return overallResult;
    }

    protected abstract String buildSql(ObjectName objName, ColumnDefinition[] schema) throws Exception;

    protected PreparedStatement prepareStatement(ObjectName objName, ColumnDefinition[] schema) throws Exception
    {
        String sql = this.buildSql(objName, schema);

        if (this.logger != null)
        {
            this.logger.log(4, "", "Preparing statement: [" + sql + "].");
        }

        return context.getConnection().prepareStatement(sql);
    }

    /**
     * Parameters are bound 1-based in the order of the source columns, so buildSql must list its
     * placeholders in that same order.
     */
    protected void addBatch(PreparedStatement stmt, ColumnDefinition[] schema, Object[] params) throws Exception
    {
        for(int i = 0; i < schema.length; i++)
        {
            stmt.setObject(i + 1, params[i]);
        }

        stmt.addBatch();
    }

    protected ExecResult executeBatch(PreparedStatement stmt) throws Exception
    {
    	ExecResult result = new ExecResult();

        try
        {
        	int[] updateCounts = stmt.executeBatch();

        	result.count = this.sumUpdateCounts(updateCounts);
        }
    	catch (java.sql.BatchUpdateException e)
        {
    		throw e;
        }
        finally
        {
        	// The batch is cleared even when execution fails, so the statement never resends the
        	// failed rows.
        	stmt.clearBatch();
        }
        
        return result;
    }

    protected void init() throws Exception
    {
    }

    protected void commit() throws Exception
    {
    	this.context.getConnection().commit();
    }
    
    protected void rollback() throws Exception
    {
    	this.context.getConnection().rollback();
    }
    
    protected int findColumnIndex(ColumnDefinition[] cols, String searchName, boolean exactMatch)
    {
        int foundIndex = -1;
        
        if (searchName != null)
        {
        	foundIndex = ColumnFinder.indexOf(cols, searchName, exactMatch);
            if (foundIndex > -1)
            {
                int columnType = cols[foundIndex].getDataType();
                // A time-check column that is not TIMESTAMP or DATE is ignored with a warning
                // rather than treated as an error.
                if (!(columnType == java.sql.Types.TIMESTAMP || columnType == java.sql.Types.DATE))
                {
                    if (this.logger != null)
                    {
                        this.logger.log(2, "", "Unable to check timestamp value of the '" + searchName + "' column. It is not a valid datetime field.");
                    }

                    foundIndex = -1;
                }
            }
        }

        return foundIndex;
    }

    protected Object convertValue(Object val, ColumnDefinition colDef, CacheOptions options) throws Exception
    {
    	int useUTC = 0;
        if (options.isFlagSet(4))
        {
        	useUTC = 1;
        }

        return context.convertValue(val, colDef.getDataType(), useUTC);     
    }

    protected ExecResult executeSingle(PreparedStatement stmt, ColumnDefinition[] schema, Object[] params) throws SQLException
    {
        for (int i = 0; i < schema.length; i++)
        {
            stmt.setObject(i + 1, params[i]);
        }

        ExecResult result = new ExecResult();
        // The row counts as 1 only when execute returns true, which means the first result is a
        // result set. A plain update therefore counts as 0.
        boolean status = stmt.execute();
        result.count = status ? 1 : 0;
        return result;    	
    }
    
    protected HashMap<String, Object> getKeyedRows()
	{
		return this.keyedRows;
	}    

    /**
     * Returns true only when this call turned auto-commit off. It returns false if auto-commit was
     * already off or the change failed, and a failure is logged rather than thrown.
     */
    protected boolean suspendAutoCommit()
    {
    	try
    	{
    		Connection connection = this.context.getConnection();

    		if (connection.getAutoCommit() == false)
    		{
    			return false;
    		}

    		connection.setAutoCommit(false);
    	}
    	catch (Exception e)
    	{
    		if (this.logger != null)
    		{
    			this.logger.log(2, "", "Unable to suspend the AutoCommit.");
    		}

    		return false;
    	}
    	
    	return true;
    }

    protected void resumeAutoCommit() 
    {     
    	// Sets auto commit back on    
    	try 
    	{     
    		Connection connection = this.context.getConnection();    
    		connection.setAutoCommit(true);       
    	}
    	catch (Exception e) 
    	{
    		if (this.logger != null)
    		{
    			this.logger.log(2, "", "Unable to resume the AutoCommit.");
    		}      
    	}   
    }

    private int sumUpdateCounts(int[] updateCounts)
    {
		int result = 0;

		if (updateCounts != null)
		{
			for (int count : updateCounts)
			{
				// Counts from Statement.EXECUTE_FAILED and zero counts are skipped, while each
				// SUCCESS_NO_INFO counts as one row.
				if (count > 0)
				{
					result = result + count;
				}
				else if (count == Statement.SUCCESS_NO_INFO)
				{
					result ++;
				}
			}
		}

		return result;
	}
}
