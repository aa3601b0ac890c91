/*
 * Catalog of user-facing error and status texts, where each constant is both the lookup key and
 * its default English wording. The constructor fills a table from key to display text, and lookup
 * consults that table only for the default catalog. The static format and formatError helpers pass
 * the shared INSTANCE to MessageFormatter, which resolves the key through lookup. A key that is
 * missing from the table, or asked for under another catalog, resolves to its own text, so the
 * constant still formats.
 */
package TaldaDex;

import java.util.Hashtable;

public class ErrorMessages3 implements MessageLookup {
	public static final String FEATURE_NOT_IMPLEMENTED = "This feature has not yet been implemented.";
	public static final String MESSAGE_HEADER_INVALID = "The message header is invalid.";
	public static final String REPLY_MESSAGE_INVALID = "The reply message is invalid.";
	public static final String REPLY_MESSAGE_NULL = "The reply message can't be null.";
	/**
	 * Texts with {0}, {1} placeholders expect the caller to pass matching arguments to format or
	 * formatError.
	 */
	public static final String NONCE_INVALID = "The nonce is invalid key for user authentication, {0}, {1}.";
	public static final String SASL_START_INVALID = "The sasl start is invalid for user authentication, {0}, {1}.";
	public static final String SASL_CONTINUE_INVALID = "The sasl continue is invalid for user authentication, {0}, {1}.";
	public static final String SASL_SERVER_SIGNATURE_FAILED = "The sasl server signature verification is failure, {0}, {1}.";
	public static final String PAYLOAD_INVALID = "The 'payload' is invalid key for user authentication, {0}, {1}.";
	public static final String DONE_INVALID = "The 'done' is invalid key for user authentication.";
	public static final String MAX_WIRE_VERSION_INVALID = "The 'maxWireVersion' is invalid key for user authentication.";
	public static final String CONVERSATION_INVALID = "The 'conversation' is invalid key for user authentication.";
	public static final String SALT_INVALID = "The 's'(salt) is invalid key for user authentication.";  
	public static final String VERIFIER_INVALID = "The 'v'(verifier) is invalid key for user authentication.";  
	public static final String ITERATION_COUNT_INVALID = "The 'i'(iteration count) is invalid key for user authentication.";  
	public static final String SERVER_ERROR_INVALID = "The 'e'(server error) is invalid key for user authentication.";
	public static final String AUTHENTICATION_FAILED = "Authentication failed, {0}, {1}.";
	public static final String REPLY_NO_RECORDS = "The reply message contains no records.";
	/**
	 * ERROR_CODE_MESSAGE and ERROR_CODE_REPORT hold identical text, so they are the same table key
	 * and either constant resolves to the same entry.
	 */
	public static final String ERROR_CODE_MESSAGE = "Error code: [{0}] - \"{1}\".";
	public static final String XOR_LENGTH_MISMATCH = "Two different length byte[] occur in XOR computing.";
	public static final String FAST_RESPONSE_ERROR = "Fast Response Handler Err: {0}.";
	public static final String QUERY_NOT_SUPPORTED = "The query '{0}' is not supported.";
	public static final String DOCUMENT_INVALID = "The document is invalid format.";
	public static final String SELECTOR_INVALID = "The selector document is invalid format.";
	public static final String PIPELINE_INVALID = "The pipeline document is invalid format.";
	public static final String FIELDS_INVALID = "The fields document is invalid format.";
	public static final String CONNECTION_FAILED = "The connection fails.";
	public static final String CONNECTION_OPENED = "The connection is opened.";
	public static final String CONNECTION_NOT_OPENED = "The connection is not opened.";
	public static final String COMMAND_TIMEOUT = "The command is timeout.";
	public static final String DATABASE_EMPTY = "The Database can't be empty.";
	public static final String SEND_FAILED = "Sending message fails.";
	/**
	 * The accepted values are spelled out in the text itself, so a change to the supported read
	 * preferences must also change this wording.
	 */
	public static final String READ_PREFERENCE_INVALID = "Invalid read preference, acceptable values are: primary, primaryPreferred, secondary, secondaryPreferred and nearest.";
	public static final String ERROR_CODE_REPORT = "Error code: [{0}] - \"{1}\".";
	public static final String BSON_WRITE_FAILED = "Failed to write bson, {0}";
	public static final String WRITE_ERROR_MESSAGE = "Error Message: index:{0}, code:{1}, errmsg: \"{2}\".";
	public static final String COLLECTION_NOT_FOUND = "The collection '{0}' doesn't exist.";
	public static final String DATABASE_NOT_FOUND = "The database '{0}' doesn't exist.";
	public static final String CLIENT_REQUEST_FAILED = "Create Client Request Message Failure: {0}.";
	public static final String REQUEST_ID_NOT_FOUND = "Unable to find the requestID {0}.";
	public static final String REPLY_HEADER_UNREADABLE = "Unable to read the header of reply message response to {0}.";
	public static final String REPLY_DOCUMENTS_UNREADABLE = "Unable to read the documents of reply message response to {0}.";
	public static final String SHELL_COMMAND_PARSE_FAILED = "Unable to parse the shell command, {0}, {1}.";
	public static final String JSON_INPUT_PARSE_FAILED = "Unable to parse the json input, {0}, {1}.";
	public static final String DATABASE_AUTH_FAILED = "Failed to authenticate database '{0}', {1}.";
	public static final String REPLICA_STATUS_FAILED = "Failed to get replica status from {0}:{1}, {2}.";
	public static final String REPLICA_STATUS = "Get replica status from {0}:{1}.";
	public static final String REPLICA_MEMBER_STATUS = "Replica member status, _id '{0}', name '{1}', stateStr '{2}'.";
	/**
	 * REPLICA_SELECTED_MEMBER, NEXT_PAGE_WATCHER_MISSING and the GSSAPI texts below are never put
	 * into the table; lookup returns the key itself for them, so they still format to this
	 * wording.
	 */
	public static final String REPLICA_SELECTED_MEMBER = "Replica selected member, {0}:{1}.";
	public static final String SERVER_VERSION = "The MongoDB server version is {0}.";
	public static final String PROPERTY_SETTING_INVALID = "Invalid Property Setting for {0}, {1}";
	public static final String NEXT_PAGE_WATCHER_MISSING = "NextPageWatcher is not specified.";
	public static final String GSSAPI_TOKEN_ID_INVALID ="GSSAPI: Incorrect token identifiers : {0}.";
	public static final String GSSAPI_TOKEN_LENGTH_INVALID ="GSSAPI: Incorrect GSS Mechanism token data length : {0}.";
	public static final String GSSAPI_TOKEN_TYPE_UNSUPPORTED ="GSSAPI: Unsupported GSS token type : [{0}] [{1}].";
	public static final String GSSAPI_CHECKSUM_UNSUPPORTED ="GSSAPI: Unsupported checksum algorithm : [{0}] [{1}].";
	public static final String GSSAPI_CHECKSUM_FAILED ="GSSAPI : CheckSum check error.";
	
	public static final String BATCH_OPERATION_INVALID = "Invalid batch operation.";
	
	/**
	 * Shared instance that format and formatError hand to MessageFormatter, built once when the
	 * class is initialized.
	 */
	public static ErrorMessages3 INSTANCE = new ErrorMessages3();
	
	/**
	 * Maps each key to the text shown for it; because it is a Hashtable, a null key or value can
	 * be neither stored nor looked up.
	 */
	private Hashtable<String, String> messages = null;
		
	/**
	 * Protected, so code outside the package can create instances only through a subclass.
	 */
	protected ErrorMessages3() {
		messages = new Hashtable<String, String>();
				
		// Most entries map a key to itself; the table matters only where an entry carries wording
		// that differs from its key, as PAYLOAD_INVALID does.
		this.messages.put(FEATURE_NOT_IMPLEMENTED, FEATURE_NOT_IMPLEMENTED);
		this.messages.put(MESSAGE_HEADER_INVALID, MESSAGE_HEADER_INVALID);
		this.messages.put(REPLY_MESSAGE_INVALID, REPLY_MESSAGE_INVALID);
		this.messages.put(REPLY_MESSAGE_NULL, REPLY_MESSAGE_NULL);
		this.messages.put(NONCE_INVALID, NONCE_INVALID);
		// The stored text lacks the {0}, {1} placeholders that the key carries, so the text that
		// lookup returns for PAYLOAD_INVALID has no slots for arguments.
		this.messages.put(PAYLOAD_INVALID, "The 'payload' is invalid key for user authentication.");
		this.messages.put(DONE_INVALID, DONE_INVALID);
		this.messages.put(MAX_WIRE_VERSION_INVALID, MAX_WIRE_VERSION_INVALID);
		this.messages.put(CONVERSATION_INVALID, CONVERSATION_INVALID);
		this.messages.put(SALT_INVALID, SALT_INVALID);
		this.messages.put(VERIFIER_INVALID, VERIFIER_INVALID);
		this.messages.put(ITERATION_COUNT_INVALID, ITERATION_COUNT_INVALID);
		this.messages.put(SERVER_ERROR_INVALID, SERVER_ERROR_INVALID);
		this.messages.put(AUTHENTICATION_FAILED, AUTHENTICATION_FAILED);
		this.messages.put(REPLY_NO_RECORDS, REPLY_NO_RECORDS);
		this.messages.put(ERROR_CODE_MESSAGE, ERROR_CODE_MESSAGE);
		this.messages.put(XOR_LENGTH_MISMATCH, XOR_LENGTH_MISMATCH);
		this.messages.put(FAST_RESPONSE_ERROR, FAST_RESPONSE_ERROR);
		this.messages.put(QUERY_NOT_SUPPORTED, QUERY_NOT_SUPPORTED);
		this.messages.put(DOCUMENT_INVALID, DOCUMENT_INVALID);
		this.messages.put(SELECTOR_INVALID, SELECTOR_INVALID);
		this.messages.put(PIPELINE_INVALID, PIPELINE_INVALID);
		this.messages.put(FIELDS_INVALID, FIELDS_INVALID);
		this.messages.put(CONNECTION_FAILED, CONNECTION_FAILED);
		this.messages.put(CONNECTION_OPENED, CONNECTION_OPENED);
		this.messages.put(CONNECTION_NOT_OPENED, CONNECTION_NOT_OPENED);
		this.messages.put(COMMAND_TIMEOUT, COMMAND_TIMEOUT);
		this.messages.put(DATABASE_EMPTY, DATABASE_EMPTY);
		this.messages.put(SEND_FAILED, SEND_FAILED);
		this.messages.put(READ_PREFERENCE_INVALID, READ_PREFERENCE_INVALID);
		// Replaces the entry stored for ERROR_CODE_MESSAGE with the same text, since both
		// constants are equal strings.
		this.messages.put(ERROR_CODE_REPORT, ERROR_CODE_REPORT);
		this.messages.put(WRITE_ERROR_MESSAGE, WRITE_ERROR_MESSAGE);
		this.messages.put(COLLECTION_NOT_FOUND, COLLECTION_NOT_FOUND);
		this.messages.put(CLIENT_REQUEST_FAILED, CLIENT_REQUEST_FAILED);
		this.messages.put(REQUEST_ID_NOT_FOUND, REQUEST_ID_NOT_FOUND);
		this.messages.put(REPLY_HEADER_UNREADABLE, REPLY_HEADER_UNREADABLE);
		this.messages.put(REPLY_DOCUMENTS_UNREADABLE, REPLY_DOCUMENTS_UNREADABLE);
		this.messages.put(SASL_START_INVALID, SASL_START_INVALID);
		this.messages.put(SASL_CONTINUE_INVALID, SASL_CONTINUE_INVALID);
		this.messages.put(SASL_SERVER_SIGNATURE_FAILED, SASL_SERVER_SIGNATURE_FAILED);
		this.messages.put(SHELL_COMMAND_PARSE_FAILED, SHELL_COMMAND_PARSE_FAILED);
		this.messages.put(JSON_INPUT_PARSE_FAILED, JSON_INPUT_PARSE_FAILED);
		this.messages.put(DATABASE_NOT_FOUND, DATABASE_NOT_FOUND);
		this.messages.put(DATABASE_AUTH_FAILED, DATABASE_AUTH_FAILED);
		this.messages.put(BSON_WRITE_FAILED, BSON_WRITE_FAILED);
		this.messages.put(REPLICA_STATUS_FAILED, REPLICA_STATUS_FAILED);
		this.messages.put(REPLICA_STATUS, REPLICA_STATUS);
		this.messages.put(REPLICA_MEMBER_STATUS, REPLICA_MEMBER_STATUS);
		this.messages.put(PROPERTY_SETTING_INVALID, PROPERTY_SETTING_INVALID);
		this.messages.put(SERVER_VERSION, SERVER_VERSION);
		this.messages.put(BATCH_OPERATION_INVALID, BATCH_OPERATION_INVALID);
	}
	
	/**
	 * Starts from the key itself and replaces it only when the catalog is
	 * MessageFormatter.DEFAULT_CATALOG and the table holds a non-empty text for it. Example:
	 * lookup(DEFAULT_CATALOG, PAYLOAD_INVALID) yields the placeholder-free wording, while any
	 * other catalog returns PAYLOAD_INVALID unchanged. catalog must not be null, because equals is
	 * called on it.
	 */
	@Override
	public String lookup(String catalog, String name) {
		String value = name;
		
		if (catalog.equals(MessageFormatter.DEFAULT_CATALOG)) {
			String found = this.messages.get(name);
			
			// A missing or empty entry keeps the key as the result, so an unknown key is echoed
			// back instead of failing.
			if (!Strings.isNullOrEmpty(found)) {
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
	 * Builds a JsonException from the resolved text and returns it without throwing, so callers
	 * must throw the result themselves; catalog decides whether the table is consulted at all.
	 */
	public static JsonException formatError(String key, String catalog, Object... arguments) {
		return MessageFormatter.createException(INSTANCE, key, catalog, arguments);
	}
}
