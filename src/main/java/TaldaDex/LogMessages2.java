/*
 * Catalog of log message texts, where each constant is both the lookup key and its default
 * wording, with {n} placeholders to be filled by MessageFormatter. The constructor fills a table
 * from key to logged text, and lookup consults it only for the default catalog. format and
 * translate pass the shared INSTANCE to MessageFormatter to resolve a key. Several entries store
 * wording that differs from the key, mostly by an added trailing or leading space, and any key
 * absent from the table resolves to its own text.
 */
package TaldaDex;

import java.util.Hashtable;

public class LogMessages2 implements MessageLookup {
	public static final String PAGE_SUCCESS = "Page successful: {0} results ({1} ms).";
	public static final String SUCCESS_WITH_RESULTS = "Success: {0} results ({1} ms).";
	public static final String SUCCESS_TIMING = "Success: ({0} ms).";
	/**
	 * Stored with a trailing space, so the looked-up text is "NextPage: [{0}]. ".
	 */
	public static final String NEXT_PAGE = "NextPage: [{0}].";
	
	
	public static final String QUERY_EXECUTED = "Executed query: [{0}].";
	public static final String QUERY_EXECUTING = "Executing query: [{0}].";
	

	
	/**
	 * Stored with a leading space, giving " Mode: [Schema Only].".
	 */
	public static final String SCHEMA_ONLY_MODE = "Mode: [Schema Only].";
	public static final String CACHE_ROWS_CHANGED = "Cache: {0} rows inserted or updated.";
	public static final String CONNECTION_OPENED_VERSION = "Opened {0} connection. Version: {1}.";
	public static final String EDITION = "Edition: [{0}].";

	public static final String CONNECTION_STRING = "Connection String: {0}";
	/**
	 * CONNECTION_CLOSED is not in the table, so lookup returns this text as is.
	 */
	public static final String CONNECTION_CLOSED = "Closed {0} connection.";
	
	
	public static final String CATALOG_QUERY_EXECUTED = "Executed catalog query,";
	public static final String CATALOG_QUERY_EXECUTING = "Executing catalog query.";
	public static final String SCHEMA_QUERY_EXECUTED = "Executed schema query: [{0}],";
	public static final String SCHEMA_QUERY_EXECUTING = "Executing schema query: [{0}].";
	/**
	 * The TABLE_SCHEMA, COLUMN_SCHEMA and CACHE_QUERY texts, along with PROCEDURE_SCHEMA_EXECUTED
	 * and PROCEDURE_PARAMS_EXECUTED, are stored with one trailing space added.
	 */
	public static final String TABLE_SCHEMA_EXECUTED = "Executed table schema query: Table: [{0}],";
	public static final String TABLE_SCHEMA_EXECUTING = "Executing table schema query: [{0}].";
	public static final String VIEW_SCHEMA_EXECUTED = "Executed view schema query: [{0}],";
	public static final String VIEW_SCHEMA_EXECUTING = "Executing view schema query: [{0}].";
	public static final String COLUMN_SCHEMA_EXECUTED = "Executed column schema query: [{0}],";
	public static final String COLUMN_SCHEMA_EXECUTING = "Executing column schema query: [{0}].";
	public static final String PROCEDURE_SCHEMA_EXECUTED = "Executed procedure schema query: [{0}],";
	/**
	 * PROCEDURE_SCHEMA_EXECUTING has no table entry and resolves to this text unchanged.
	 */
	public static final String PROCEDURE_SCHEMA_EXECUTING = "Executing procedure schema query: [{0}],";
	public static final String PROCEDURE_PARAMS_EXECUTED = "Executed procedure parameters schema query: [{0}].";
	public static final String PROCEDURE_PARAMS_EXECUTING = "Executing procedure parameters schema query: [{0}],";
	public static final String INDEX_SCHEMA_EXECUTED = "Executed indexes schema query: [{0}],";
	public static final String INDEX_SCHEMA_EXECUTING = "Executing indexes schema query: [{0}].";

	public static final String CACHE_QUERY_EXECUTING = "Executing cache query: [{0}]";
	public static final String CACHE_QUERY_EXECUTED = "Executed cache query: [{0}]";
	/**
	 * Takes four arguments in order: the query, deleted rows, inserted or updated rows, and
	 * elapsed milliseconds.
	 */
	public static final String QUERY_RESULT_DETAIL = "Executed query: [{0}].  Success: {1} rows deleted {2}  rows inserted/updated ({3} ms).";
	public static final String ARGS = "Args: [{0}].";
	public static final String ERROR = "Error: {0}";
	public static final String CACHE_FAILED = "Cache failed: {0}";
	public static final String WARNING = "Warning: {0}";
	public static final String INVALID_OBJECT_NAME = "Invalid object name '{0}'.";
	public static final String COLUMN_TYPE_MISMATCH = "Column {0} datatype '{1}' does not match the datatype found in the cache.";
	public static final String COLUMN_SIZE_MISMATCH = "Column {0} size ({1}) does not match the column size found in the cache ({2}).";
	public static final String REPLICATE_IGNORE_DELETED_WARNING = "Warning: ReplicateIgnoreDeletedErrors is set to true, an error occured in GETDELETED but was ignored.";

	public static final String PACKET_PARSE_ERROR = "Packet parsing error";	
	public static final String CONNECTION_PRELOGIN = "Connection: PreLogin";
	public static final String CONNECTION_TLS_HELLO = "Connection: TLS Negotiation Hello";
	public static final String CONNECTION_TLS_KEY_EXCHANGE = "Connection: TLS Key Exchange";
	public static final String CONNECTION_APPLICATION_DATA = "Connection: Application Data";
	public static final String CONNECTION_LOGIN = "Connection: Login";
	public static final String SQL_BATCH = "SQL Batch: {0}";
	/**
	 * Stored as "System query: {0}", so the logged text uses a lowercase q, unlike the key.
	 */
	public static final String SYSTEM_QUERY = "System Query: {0}";
	public static final String RPC_BATCH = "RPCBatch: {0}";
	public static final String PARAMETER = "Parameter: {0}";
	public static final String PARAMETER_DETAIL = "Parameter: {0} - {1}";
	public static final String SMP_REQUEST_RAW = "SMP Request Raw: ";
	public static final String SMP_REQUEST = "SMP Request: {0}";
	/**
	 * The TDS texts and SYN_SMP_MISSING are stored with a trailing space added.
	 */
	public static final String TDS_FRAGMENT_RAW = "TDS Request Raw(Fragment):";
	public static final String TDS_REQUEST_RAW = "TDS Request Raw:";
	public static final String TDS_REQUEST = "TDS Request: {0}";
	public static final String SYN_SMP_MISSING = "The SYN SMP packet is missed";
	/**
	 * SCHEMA_READ_FAILED, SCHEMA_READ_COLUMN_FAILED, RETRY_ATTEMPT and VALUE_TYPE_MISMATCH are not
	 * in the table and resolve to their own text.
	 */
	public static final String SCHEMA_READ_FAILED = "Failed to read schema for table: [{0}]. Details: {1}";
	public static final String SCHEMA_READ_COLUMN_FAILED = "Failed to read schema for table: [{0}]. Source column: [{1}]. Details: {2}";
	public static final String RETRY_ATTEMPT = "Retrying the request attempt number [{0}] after finding error: {1}";
	public static final String VALUE_TYPE_MISMATCH = "The value [{0}] for column [{1}] is not suitable for type: [{2}].";
	public static final String BATCH_PREPARED_PARAMETERS = "Batch Processor: Prepared Parameters: {0}.";
	/**
	 * The text stored under this key has a different layout, "Param @{0}: DataType: {1}, Value:
	 * {2}.", with the same three argument positions.
	 */
	public static final String PARAMETER_COLUMN_FORMAT = "[Parameter Column:{0}, DataType:{1}, Value:{2}]";
	public static final String BATCH_PREPARING_STATEMENT = "Batch Processor: Preparing statement: [{0}].";
	/**
	 * SPACE has no table entry, so lookup returns the single space itself.
	 */
	public static final String SPACE = " ";
	
	public static final String CACHE_LAST_MODIFIED = "Get last modified datetime from '{0}' cache table.";
	public static final String CACHE_TABLE_LOCKED = "The [{0}] cache table is locked.";
	
	/**
	 * Shared instance used by format and translate, built once when the class is initialized.
	 */
	public static LogMessages2 INSTANCE = new LogMessages2();
	
	/**
	 * Key-to-text table; because it is a Hashtable, it can neither hold nor be queried with a null
	 * key.
	 */
	private Hashtable<String, String> messages = null;
		
	/**
	 * Protected, so code outside the package can create instances only through a subclass.
	 */
	protected LogMessages2() {
		messages = new Hashtable<String, String>();
			
		// Entries whose value equals the key behave just as a miss would; the table matters only
		// where the stored value differs from its key.
		this.messages.put(PAGE_SUCCESS, PAGE_SUCCESS); 
		this.messages.put(SUCCESS_WITH_RESULTS, SUCCESS_WITH_RESULTS); 
		this.messages.put(SUCCESS_TIMING, SUCCESS_TIMING);
		this.messages.put(NEXT_PAGE, NEXT_PAGE + " ");
		
		this.messages.put(QUERY_EXECUTED, QUERY_EXECUTED);
		this.messages.put(QUERY_EXECUTING, QUERY_EXECUTING);
		

		this.messages.put(SCHEMA_ONLY_MODE, " " + SCHEMA_ONLY_MODE);
		this.messages.put(CACHE_ROWS_CHANGED, CACHE_ROWS_CHANGED);
		this.messages.put(CONNECTION_OPENED_VERSION, CONNECTION_OPENED_VERSION);
		this.messages.put(EDITION, EDITION);

		this.messages.put(CONNECTION_STRING, CONNECTION_STRING);
		
				
		this.messages.put(CATALOG_QUERY_EXECUTED, CATALOG_QUERY_EXECUTED);
		this.messages.put(CATALOG_QUERY_EXECUTING, CATALOG_QUERY_EXECUTING);
		
		this.messages.put(SCHEMA_QUERY_EXECUTED, SCHEMA_QUERY_EXECUTED);
		this.messages.put(SCHEMA_QUERY_EXECUTING, SCHEMA_QUERY_EXECUTING);
		this.messages.put(TABLE_SCHEMA_EXECUTED, TABLE_SCHEMA_EXECUTED + " ");
		this.messages.put(TABLE_SCHEMA_EXECUTING, TABLE_SCHEMA_EXECUTING + " ");
		this.messages.put(VIEW_SCHEMA_EXECUTED, VIEW_SCHEMA_EXECUTED);
		this.messages.put(VIEW_SCHEMA_EXECUTING, VIEW_SCHEMA_EXECUTING);
		this.messages.put(COLUMN_SCHEMA_EXECUTED, COLUMN_SCHEMA_EXECUTED + " ");
		this.messages.put(COLUMN_SCHEMA_EXECUTING, COLUMN_SCHEMA_EXECUTING + " ");
		this.messages.put(PROCEDURE_SCHEMA_EXECUTED, PROCEDURE_SCHEMA_EXECUTED + " ");
		this.messages.put(PROCEDURE_PARAMS_EXECUTED, PROCEDURE_PARAMS_EXECUTED + " ");
		this.messages.put(PROCEDURE_PARAMS_EXECUTING, PROCEDURE_PARAMS_EXECUTING);
		this.messages.put(INDEX_SCHEMA_EXECUTED, INDEX_SCHEMA_EXECUTED);
		this.messages.put(INDEX_SCHEMA_EXECUTING, INDEX_SCHEMA_EXECUTING);
		
		this.messages.put(CACHE_QUERY_EXECUTING, CACHE_QUERY_EXECUTING + " ");
		this.messages.put(CACHE_QUERY_EXECUTED, CACHE_QUERY_EXECUTED + " ");
		this.messages.put(QUERY_RESULT_DETAIL, QUERY_RESULT_DETAIL);
		this.messages.put(ARGS, ARGS);
		this.messages.put(ERROR, ERROR);
		this.messages.put(CACHE_FAILED, CACHE_FAILED);
		this.messages.put(WARNING, WARNING);
		this.messages.put(INVALID_OBJECT_NAME, INVALID_OBJECT_NAME);
		this.messages.put(COLUMN_TYPE_MISMATCH, COLUMN_TYPE_MISMATCH);
		this.messages.put(COLUMN_SIZE_MISMATCH, COLUMN_SIZE_MISMATCH);
		this.messages.put(REPLICATE_IGNORE_DELETED_WARNING, REPLICATE_IGNORE_DELETED_WARNING);
		
		this.messages.put(PACKET_PARSE_ERROR, PACKET_PARSE_ERROR);
		this.messages.put(CONNECTION_PRELOGIN, CONNECTION_PRELOGIN);
		this.messages.put(CONNECTION_TLS_HELLO, CONNECTION_TLS_HELLO);
		this.messages.put(CONNECTION_TLS_KEY_EXCHANGE, CONNECTION_TLS_KEY_EXCHANGE);
		this.messages.put(CONNECTION_APPLICATION_DATA, CONNECTION_APPLICATION_DATA);
		this.messages.put(CONNECTION_LOGIN, CONNECTION_LOGIN);
		this.messages.put(SQL_BATCH, SQL_BATCH);
		this.messages.put(SYSTEM_QUERY, "System query: {0}");
		this.messages.put(RPC_BATCH, RPC_BATCH);
		this.messages.put(PARAMETER, PARAMETER);
		this.messages.put(PARAMETER_DETAIL, PARAMETER_DETAIL);
		this.messages.put(SMP_REQUEST_RAW, SMP_REQUEST_RAW);
		this.messages.put(SMP_REQUEST, SMP_REQUEST);
		this.messages.put(TDS_FRAGMENT_RAW, TDS_FRAGMENT_RAW + " ");
		this.messages.put(TDS_REQUEST_RAW, TDS_REQUEST_RAW + " ");
		this.messages.put(TDS_REQUEST, TDS_REQUEST + " ");
		this.messages.put(SYN_SMP_MISSING, SYN_SMP_MISSING + " ");
		
		this.messages.put(PARAMETER_COLUMN_FORMAT, "Param @{0}: DataType: {1}, Value: {2}.");
		this.messages.put(BATCH_PREPARED_PARAMETERS, BATCH_PREPARED_PARAMETERS);
		this.messages.put(BATCH_PREPARING_STATEMENT, BATCH_PREPARING_STATEMENT);
		this.messages.put(CACHE_LAST_MODIFIED, CACHE_LAST_MODIFIED);
		this.messages.put(CACHE_TABLE_LOCKED, CACHE_TABLE_LOCKED);
	}
	
	/**
	 * Starts from the key and replaces it when the catalog is MessageFormatter.DEFAULT_CATALOG and
	 * the table has any non-null entry for it. Example: NEXT_PAGE under the default catalog yields
	 * the text with its trailing space, while any other catalog returns the bare key. catalog must
	 * not be null, because equals is called on it.
	 */
	@Override
	public String lookup(String catalog, String name) {
		String value = name;
		
		if (catalog.equals(MessageFormatter.DEFAULT_CATALOG)) {
			String found = this.messages.get(name);
			
			// Only a miss keeps the key; every value put in by the constructor is non-empty.
			if (found != null) {				
				value = found;
			}
		}
		
		return value;
	}
	
	/**
	 * Delegates to MessageFormatter, with the shared INSTANCE as the lookup source for key.
	 */
	public static String format(String key, Object... arguments) {
		return MessageFormatter.format(INSTANCE, key, arguments);
	}

	/**
	 * The stored text of a key with its placeholders kept, for callers that fill them in later.
	 */
	public static String translate(String key) {
		// Calls format with an empty argument array.
		return format(key);
	}

}
