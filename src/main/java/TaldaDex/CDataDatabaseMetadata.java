/*
 * Provides catalog, schema, table and column metadata for a driver connection, and the temp-table,
 * merge and upsert steps used when writing to it. initialize first sets the connection options and
 * then reads the capability flags, and both of those steps run SQL against the sys_sqlinfo table.
 * Catalogs, schemas and tables come from SQL over the sys_* tables, while columns come from the
 * JDBC DatabaseMetaData, whose rows readColumns turns into ColumnDefinition objects through
 * createColumnInfo. createTempTable and mergeTempTable use getColumns2 to fetch a table's schema
 * and hand the table work to ColumnFinder. prepareUpsert and bindParameters work as a pair,
 * matching columns to parameters by position.
 */
package TaldaDex;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class CDataDatabaseMetadata 
	extends CacheProvider 
	implements SchemaHelper {

	/**
	 * Compared case-insensitively with the NAME column of SYS_SQLINFO in loadCapabilities; a YES
	 * value, in any case, turns transaction support on.
	 */
	private static final String SUPPORT_TRANSACTION_KEY = "support_transaction";
	/**
	 * The VALUE of this SYS_SQLINFO row is split on commas into the sqlCaps list.
	 */
	private static final String SQL_CAP_KEY = "sql_cap";
	public CDataDatabaseMetadata(ConnectionContext context) {
		super(context);
	}
	@Override
	protected void initialize(boolean isPooling) throws Exception {
		super.initialize(isPooling);
		// Both helpers run SQL through executeRequest and are called after
		// super.initialize(isPooling); the options are set before the capabilities are loaded.
		options = configureOptions(getOptions());
		capabilities = loadCapabilities(getCapabilities());
	}
	@Override
	public String[] getCatalogs() throws Exception {
		ensureOpen();			
		String query = "SELECT CatalogName as TABLE_CAT FROM sys_catalogs";
		return toNames(query(query, null));	
	}
	@Override
	public NamedValues[] getSchemas(String catalogName) throws Exception {
		ensureOpen();
		String query = "SELECT SchemaName as TABLE_SCHEM, CatalogName as TABLE_CAT FROM sys_schemas";
		return toNamedValues(query(query, null), catalogName);
	}
	@Override
	public ColumnDefinition[] getColumns2(String catalogPattern, String schemaPattern, String 
	tablePattern) 
				throws Exception {
		ensureOpen();					
		log(ByteCodec.format("Invoking getColumns({0}, {1}, {2})", new String[] {
			catalogPattern, schemaPattern, tablePattern
		}), 5);
		// A null column-name pattern means JDBC does not filter on column name, so every column of
		// each matching table is returned; the three patterns are also handed on to
		// createColumnInfo for each row.
		ResultSet cursor = this.connection.getMetaData().getColumns(catalogPattern, schemaPattern,
		 tablePattern, null);
		return readColumns(
			new RecordReader(cursor), new ArrayList(),
			catalogPattern, schemaPattern, tablePattern
		);
	}
	@Override
	protected TableMeta [] getTables2(String catalog, String schemaPattern,
	 boolean tablesOnly) 
			throws Exception {
		
		log(ByteCodec.format("Invoking getTables({0}, {1}, {2})",
			new String[]{ catalog, schemaPattern, tablesOnly +""}),
			5);
		
		CacheResult result = null;
		StringBuilder sb = new StringBuilder();
		StringBuilder where = new StringBuilder();
		
		// single quotes are doubled so the names stay inside the SQL literals
		if(!ByteCodec.isEmpty(catalog)) {
			where.append(" WHERE CatalogName='").append(catalog.replace("'", "''")).append("'");
		}
		// The schema condition opens the clause itself when no catalog was given, and otherwise is
		// joined to it with AND.
		if(!ByteCodec.isEmpty(schemaPattern)) {
			if(where.length() > 0) {
				where.append(" AND ");
			}
			else {
				where.append(" WHERE ");
			}
			where.append("SchemaName='")
				.append(schemaPattern.replace("'", "''")).append("'");
		}
		
		// tablesOnly picks one source: true lists sys_tables and false lists sys_views alone, not
		// tables and views together.
		if(tablesOnly) {
			sb.append("SELECT * FROM sys_tables")
				.append(where);
		}
		else {
			sb.append("SELECT * FROM sys_views")
				.append(where);
		}
		
		// The finally block closes the result even when readTables throws.
		try {
			QueryRequest request = new QueryRequest(
				new SqlStatement(
							sb.toString(),
							null,
							StatementType.SELECT
						), 
				1
			);
			result = executeRequest(request, new ReadOptions(), 0);
			TableMeta [] tables = readTables(result);
			log("Success getTables. tableCount:" + tables.length, 
					5);
			return tables;
		}
		finally {
			if(result != null) {
				result.close();
			}
		}
	}
	@Override
	protected String getProviderName() {
		// The "providername" property wins when it is set and not empty; a missing property set or
		// an empty value gives the fixed default name.
		if(properties != null) {
			String providerName = properties.lookup("providername");
			if(!ByteCodec.isEmpty(providerName)) {
				return providerName;
			}
		}						
		return "CDataDriver";
	}
	@Override
	protected String buildConnectionUrl(HashMap<String, String> map) throws Exception {				
		// Returns no URL, because createConnection builds the handle from the driver class alone
		// and ignores both the URL and the map.
		return null;
	}
	@Override
	protected ConnectionHandle createConnection(String driverClass, String connectionUrl, HashMap<String, String> map) 
			throws Exception {	
		return ConnectionHandle.create(driverClass);
	}
	@Override
	protected ColumnDefinition createColumnInfo(RecordReader cursor, List<String> descriptionFields, 
			String catalogPattern, String schemaPattern,
			String tablePattern) throws Exception {
		
		String catalog = cursor.getString("TABLE_CAT", catalogPattern);
		String schema = cursor.getString("TABLE_SCHEM", schemaPattern);
		String table = cursor.getString("TABLE_NAME",  tablePattern);
		String name = cursor.getString("COLUMN_NAME");
		// DATA_TYPE is read twice: once mapped through mapType to give the column type, and once
		// raw to give the formatted original type name.
		int dataType = mapType(cursor.getInt("DATA_TYPE", -99));
		int precision = cursor.getInt("COLUMN_SIZE", 2000);
		String originalDataType = formatType(cursor.getInt("DATA_TYPE", -99), "");
		

		// Four entries are stored as label/value pairs: "SystemDataType" with the mapped type
		// name, then "isSearchable" with originalDataType.
		List fields = new ArrayList();
		fields.add("SystemDataType");
		fields.add(typeName(dataType));
		fields.add("isSearchable");
		fields.add(originalDataType);	
		
		// IS_NULLABLE and IS_AUTOINCREMENT are read as strings and turned into booleans, with true
		// and false as their fallbacks; the other flags are read directly with getBoolean.
		return new ColumnDefinition(				
				cursor.getInt("ORDINAL_POSITION"), 
				catalog,                           
				schema,    
				table,
				name,        
				dataType,
				0,  		
				precision,                                                  
				TypeMapper.resolveSize(dataType, precision),                                                       
				cursor.getInt("DECIMAL_DIGITS"),
				cursor.getBoolean("IS_GENERATEDCOLUMN"),                                                   
				true,
				false,           
				ByteCodec.toBoolean(cursor.getString("IS_NULLABLE"), true),                                    
				cursor.getBoolean("ISREADONLY"),                               
				cursor.getBoolean("ISKEY"),                                               
				ByteCodec.toBoolean(cursor.getString("IS_AUTOINCREMENT"), false),                          
				cursor.getString("REMARKS"),                        
				null,                                               
				fields                                            
		);
	}
	@Override
	protected KeyInfo getKeyInfo() {			
		
		return null;
		
	}
	@Override
	protected String getCatalogName(RecordReader cursor) throws Exception {
		return cursor.getString("TABLE_CAT");
	}
	@Override
	protected Object convertValue(Object value, int queryIndex, int columnIndex) throws Exception {
		// Only DateValue results are converted, to a Timestamp built from the UTC form of the
		// date; every other value is returned unchanged.
		if(value instanceof DateValue) {
			
			// DateValue is converted to UTC first, so the Timestamp holds the UTC instant.
			value = new Timestamp(((DateValue)value).toUtc().toDate().getTime());			
		}
		return value;
	}
	@Override
	public ExecResult adjustCapabilities(CacheResult result, ObjectName tableName, CacheOptions baseOptions)
				throws Exception {					
		// All changes are made on a clone so that baseOptions stays untouched; rowBackup is read
		// back from baseOptions later in this method.
		CacheOptions options = baseOptions.clone();
		int level;
		// When capability 1 is present and allowed, renameBackup is reset to 0 unless supports(6)
		// holds, and the change is logged.
		if(options.hasCapability(1)) {
			if(options.allows(1)) {
				level = options.renameBackup;
				if(level != 0) {
					if(!supports(6)) {					
						options.renameBackup = 0;
						log(2, "", "The 'RENAME BACKUP MANAGER' is disabled, because "
								+ "it requires drop table and rename table capabilities.", 
								new String[0]);
					}
				}
			}
			// When option 32 is allowed, bit 0x20 of typeFlags is cleared, which turns off changes
			// to column data types.
			if(options.allows(32)) {
				options.typeFlags &= ~0x20;
				log(2, "", 
						"The column data type alteration is disabled.", new String[0]);
			}
		}
		// This block runs only for backupLevel 2 and above. renameBackup is cleared unless
		// supports(7) holds, and rowBackup is copied from baseOptions only when rowBackupEnabled
		// is set; for example, backupLevel 2 with rowBackupEnabled false gives rowBackup 0.
		if(options.backupLevel > 1) {
			if(options.hasCapability(2) && options.requires(1)) {
				level = options.renameBackup;
				if(level != 0) {
					if(!supports(7)) {					
						options.renameBackup = 0;
						log(2, "", 
								"The 'ROWS BACKUP MANAGER' is disabled, because "
								+ "it requires create table, drop table and rename table capabilities.", 
								new String[0]);
					}
				}
			}
		
			if((getOptions()).rowBackupEnabled) {
				level = baseOptions.rowBackup;
				options.rowBackup = level;
			}
			else {
				options.rowBackup = 0;
			}
		}
		return super.adjustCapabilities(result, tableName, options);
	}	
	@Override
	public ObjectName createTempTable(ObjectName originalTable, ObjectName tempTable,
			boolean deleteIfExists) throws Exception {

		// Each part of the name is quoted on its own, and the quoted name is used for the DROP
		// statement, the new table and the return value.
		ObjectName partialName = new ObjectName(
			quoteName(tempTable.getCatalog()),
			quoteName(tempTable.getSchema()),
			quoteName(tempTable.getName())
		);
		if(deleteIfExists) {
			String nameText = partialName.getFullName();
			String sql = "DROP TABLE IF EXISTS {0}";
			sql = ByteCodec.format(sql, nameText);
			SqlStatement statement = new SqlStatement(sql,
								null,
								StatementType.UNKNOWN
							);
			// A failed drop is logged and swallowed, so the create below still runs; if the table
			// was left in place, the create step reports the error.
			try {
				executeUpdate(new QueryRequest(statement, 
							1), null, 0);
			}
			catch(Exception exception) {
				log(2, "Unable to drop the temp table[{0}], error: {1}",
						new String[] { 
							nameText, 
							ByteCodec.errorText(exception)
						}
					);
			}
		}
		try {
			if(originalTable == null || ByteCodec.isEmpty(originalTable.getName())
					|| partialName == null || ByteCodec.isEmpty(partialName.getName())) {
				throw new Exception("Lack of the original table name or temp table name.");
			}
			// The original table's columns serve as the template for the new table; an empty
			// result is treated as a failure.
			ColumnDefinition [] columns = getColumns2(originalTable.getCatalog(),
					originalTable.getSchema(), originalTable.getName());
			if(columns == null || columns.length < 1) {
				throw new Exception("Lack of the column information.");
			}
			
			ColumnFinder.createTable(this, partialName, columns);
			return partialName;
			
		}
		catch(Exception exception) {
			// Any failure, including the two checks above, is rethrown as a single provider error
			// that names the quoted temp table.
			throw Messages.build(getProviderName(),
						"Failed to create the temp table '{0}'. Error message: [{1}].",
							new Object[] {
							partialName == null ? "" : partialName.getFullName(),
							ByteCodec.errorText(exception)
						}
					);			
		}			
	}
	@Override
	public void mergeTempTable(ObjectName tempTable, ObjectName finalTable)
						throws Exception {

		// Both names must be present before anything runs, and the error uses "UNKNOWN" for both
		// tables.
		if(tempTable == null || ByteCodec.isEmpty(tempTable.getName())
				|| finalTable == null || ByteCodec.isEmpty(finalTable.getName())) {
			throw Messages.build(getProviderName(),
						"Failed to merge temp table '{0}' to table '{1}'. Error message: [{2}].",
							new Object[] {
							"UNKNOWN",
							"UNKNOWN",
							"Both the source table name and the temp table name are required."
						}
					);
		}			
		
		ColumnDefinition [] columns = null;
		ObjectName full = new ObjectName(
					quoteName(finalTable.getCatalog()),
					quoteName(finalTable.getSchema()),
					quoteName(finalTable.getName())
				);
		
		// An exception from getColumns2 is kept rather than thrown, leaving columns null, so the
		// finally block reports either the original error text or a generic schema message.
		Exception original = null;
		try {
			columns = getColumns2(tempTable.getCatalog(),
					tempTable.getSchema(), tempTable.getName());
		}
		catch(Exception exception) {
			original = exception;
		}
		finally {
			// An empty column list is treated the same as a failed lookup, because there would be
			// nothing to merge.
			if(columns == null || columns.length == 0) {
				throw Messages.build(getProviderName(),
						"Failed to merge temp table '{0}' to table '{1}'. Error message: [{2}].",
							new Object[] {
							tempTable.getFullName(),
							qualifiedName(full),
							original != null
								? ByteCodec.errorText(original) 
								: "Failed to retrieve the source table schema"
						});
			}
		}
		try {
				
			// Columns are read from the temp table, but the target table is passed with its parts
			// quoted.
			ColumnFinder.mergeTable(this, tempTable, columns, full);
		}
		catch(Exception exception) {
			throw Messages.build(getProviderName(),
					"Failed to merge temp table '{0}' to table '{1}'. Error message: [{2}].",
						new Object[] {
						tempTable.getFullName(),
						qualifiedName(full),
						ByteCodec.errorText(exception)
					}
				);			
		}
	}
	@Override
	public PreparedStatement prepareUpsert(ObjectName tableName, ColumnDefinition [] columns)
						throws Exception {
		
		SqlDialect dialect = this.dialect;
		StringBuilder fields = new StringBuilder();
		StringBuilder parameterMarkers = new StringBuilder();
		// Column names and parameter markers are built together so they stay in the same order;
		// for columns a and b this gives "UPSERT INTO t (a,b) VALUES (m1,m2)", with a and b quoted
		// by the dialect and m1 and m2 rendered from values named @p1 and @p2.
		for(int i = 0 ; i < columns.length; i++) {
			ColumnDefinition column = columns[i];
			if(fields.length() > 0) {
				fields.append(",");
				parameterMarkers.append(",");
			}
			fields.append(dialect.quoteIdentifier(column.getName()));
			Value value = new Value("@p" + (i + 1), i);
			parameterMarkers.append(value.render(dialect));
		}
		String full = qualifiedName(tableName);
		String sql = new StringBuilder()
			.append("UPSERT INTO ")
			.append(full).append(" (")
			.append(fields.toString()).append(")")
			.append(" VALUES (")
			.append(parameterMarkers.toString()).append(")")
			.toString();
			
		return this.connection.prepareStatement(sql);
	}
	@Override
	public void bindParameters(PreparedStatement statement, ColumnDefinition [] columns,
								Object [] parameters) throws Exception {		
		// JDBC parameters are 1-based, so parameters[i] goes to position i+1; parameters needs at
		// least columns.length entries in the same order as the columns given to prepareUpsert.
		for (int i = 0; i < columns.length; i++)
	      {          		  		  
	         statement.setObject((i + 1), parameters[i]);
	      }		
	}	
	@Override
	protected SchemaHelper createHelper() {
		return new TableSchemaSync(this, 
							properties.getSettings(),
							getIsolationLevel()
						);		
	}
	@Override
	protected Hashtable getProperties(String path) throws Exception {		
		return loadProperties(path);
	}
	private int getIsolationLevel() {
		// 3 is the default. Flag 16 gives 1, and flag 8 gives 2 only when flag 16 is not set, so
		// 16 wins when both are present.
		int level = 3;
		if ((hasFlag(16)))
        {      	
		   level = 1;
        }
        else if ((hasFlag(8)))
        {       	
           level = 2;
        }
		return level;
	}
	/**
	 * Fills the passed capabilities from the name/value rows of SYS_SQLINFO and returns the same
	 * object. Any error is logged and not thrown, and fields set before the error keep their
	 * values.
	 */
	private Capabilities loadCapabilities(Capabilities proposedCapabilities) {		
		CacheResult result = null;
		try {
			
			QueryRequest request = new QueryRequest(
					SqlStatement.fromSql("SELECT * FROM SYS_SQLINFO"), 
					1
				);
			result = executeRequest(request, new ReadOptions(),
					0 );
			ColumnIndex cindex = new ColumnIndex(result.getColumns());
			int nameField = cindex.indexOf("NAME", null);
			int valueField = cindex.indexOf("VALUE", null);
		
			// If either the NAME or the VALUE column is missing, no rows are read and the
			// capabilities are returned as they were passed in.
			if(nameField > -1 && valueField > -1) {
				String
				name, 
				value
				;
				while(result.hasNext()) {
					name = (String)result.getValue(nameField, Types.VARCHAR);
					value = (String)result.getValue(valueField, Types.VARCHAR);
					// Rows with a null VALUE are skipped, and a repeated name overwrites what an
					// earlier row set.
					if(value != null) {
						if(ByteCodec.equalsIgnoreCase(SUPPORT_TRANSACTION_KEY, name)) {
							proposedCapabilities.supportsTransaction = ByteCodec.equalsIgnoreCase(value, 
									"YES");
						}
						else if(ByteCodec.equalsIgnoreCase(SQL_CAP_KEY, name)) {
							proposedCapabilities.sqlCaps = ByteCodec.split(value, true, ',');
						}
					}
				}
			}
		}
		catch(Exception exception) {
			log(2, "Unable to get the capabilities from the cdata driver. "
					+ "Error: {0}", new String[] {
					exception.getMessage()
				});
		}
		finally {
			try {
				if(result != null) {
					result.close();
				}
			}
			catch(Exception exception) {
				// do nothing
			}			
		}
		return proposedCapabilities;
	}
	
	/**
	 * Changes the given options object in place and returns it; the key-property lookup runs a
	 * query during this step.
	 */
	private ConnectionOptions configureOptions(ConnectionOptions connectionOptions) {		
		connectionOptions.useTransactions = true;
		connectionOptions.typeMapper = loadKeyProperties(this);
		connectionOptions.useCache = true;	
		return connectionOptions;
	}	
	
	private String [] loadKeyProperties(CacheProvider executor) {
		CacheResult result = null;
		String keyProperties = null;
		try {
			result = executor.executeRequest(new QueryRequest(
			 SqlStatement.fromSql("SELECT Name, Value FROM sys_sqlinfo WHERE Name = 'KEY_PROPERTIES'"), 1), 
			  new ReadOptions(), 0);
			// Only the first row is used; index 1 is the Value column, matching the zero-based
			// indexes that readTables uses.
			if(result.hasNext()) {
				keyProperties = (String) result.getValue(1);
			}
		}
		catch(Exception exception) {
			log(2, "", 
				"Executing \"SELECT * FROM sys_sqlinfo WHERE Name = 'KEY_PROPERTIES'\" query is failed. "
						+ "Error: {0}",
					new String[] {
						ByteCodec.errorText(exception)
					}
				);
			// A failed query gives an empty list instead of an error.
			return new String [] {};
		}
		finally {
			if(result != null) {
				try {
					result.close();
				}
				catch(Exception exception) {
					// do nothing
				}
			}
		}
		
		// No row, a null value or an empty split all end as an empty array, never null.
		String [] keyPropertyTokens = ByteCodec.split(
						ByteCodec.nullToEmpty(keyProperties), true, ","
					);
		if((keyPropertyTokens == null) || (keyPropertyTokens.length == 0))
	      {
	        keyPropertyTokens = new String[] { }; 
	      }
		return keyPropertyTokens;
		
	}
	/**
	 * Turns sys_tables or sys_views rows into TableMeta objects. The five known columns are found
	 * by case-insensitive label, and every other column becomes a label/value description pair.
	 */
	private TableMeta [] readTables(CacheResult result) throws Exception {
		List tables = new ArrayList();
		if(result != null) {
			String 
				catalogField="CatalogName",
				schemaField="SchemaName",
				tableField="TableName",
				tableTypeField="TableType",
				descriptionField="Description"
				;

			ColumnDefinition [] columns = result.getColumns();
			String catalog, schema, table, tableType, description;
			List descriptionFields, descriptionFieldIndexes;
			int catalogIndex = -1;
			int schemaIndex = -1;
			int tableIndex = -1;
			int tableTypeIndex = -1;
			int descIndex = -1;
			
			descriptionFields = new ArrayList();
			descriptionFieldIndexes = new ArrayList();
			if(columns != null) {
				// A label that appears twice keeps the last index for the known fields; unknown
				// labels are each added to the description list.
				for(int i = 0 ; i < columns.length; i++) {
					ColumnDefinition col = columns[i];
					if(ByteCodec.equalsIgnoreCase(catalogField, col.getLabel())) {
						catalogIndex = i;
					}
					else if(ByteCodec.equalsIgnoreCase(schemaField, col.getLabel())) {
						schemaIndex = i;
					}
					else if(ByteCodec.equalsIgnoreCase(tableField, col.getLabel())) {
						tableIndex = i;
					}
					else if(ByteCodec.equalsIgnoreCase(tableTypeField, col.getLabel())) {
						tableTypeIndex = i;
					}
					else if(ByteCodec.equalsIgnoreCase(descriptionField, col.getLabel())) {
						descIndex = i;
					}
					else {						
						descriptionFields.add(col.getLabel());
						descriptionFieldIndexes.add(i);
					}
				}
			}
			// A known column that is missing gives an empty string in every row rather than an
			// error.
			while(result.hasNext()) {
				catalog = catalogIndex != -1 
						? (String) result.getValue(catalogIndex, Types.VARCHAR)
						: "";
				schema = schemaIndex != -1
						? (String) result.getValue(schemaIndex, Types.VARCHAR)
						: "";
				table = tableIndex != -1 
						? (String) result.getValue(tableIndex, Types.VARCHAR)
						: "";
				tableType = tableTypeIndex != -1
						? (String) result.getValue(tableTypeIndex, Types.VARCHAR)
						: "";
				description = descIndex != -1
						? (String)result.getValue(descIndex, Types.VARCHAR)
						: "";
				// descriptionPairs stays null when there are no extra columns; otherwise it
				// alternates label and value, so a table with an extra Owner column gets ["Owner",
				// owner].
				List descriptionPairs = null;
				
				if(descriptionFields.size() > 0) {
					descriptionPairs = new ArrayList();
					for(int i = 0 ; i < descriptionFields.size(); i++) {
						descriptionPairs.add(descriptionFields.get(i));
						descriptionPairs.add((String) result.getValue(
								((Integer)descriptionFieldIndexes.get(i)).intValue(), 
									Types.VARCHAR));
					}				
				}
				tables.add(
					new TableMeta(
						catalog, schema, table, tableType, 
						null,description, false,
						descriptionPairs)
				);
			}
		}
		// A null result gives an empty array.
		return (TableMeta[]) tables.toArray(new TableMeta[tables.size()]);
	}
	

}
