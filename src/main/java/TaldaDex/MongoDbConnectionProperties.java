/*
 * Supplies one provider's connection-property metadata as a flat array of strings by overriding
 * two hooks of ConnectionPropertyBase. matchesProviderName tells the base class whether this table
 * applies to a provider name, and getPropertyDefinitions hands back the table. The first call
 * builds the array and stores it in a static field. Every later call returns that same object, so
 * all instances share it, including the one held in instance. Each row keeps its fields at fixed
 * positions, so walking the array in fixed steps depends on every row having the same width.
 */
package TaldaDex;

/**
 * The rows fall into two visible groups. The first 21 rows, AuthDatabase through UseSSL, each have
 * a description and "true" at position 8, while every row from AutoCache to the end has an empty
 * description and "false" there. Position 6 is "true" only for Database, Port and Server. Position
 * 10 is "true" only for Password, FirewallPassword and SSLClientCertPassword, whose token lists
 * also contain PASSWORD. Position 9 is "false" in every row.
 */
class MongoDbConnectionProperties extends ConnectionPropertyBase {
	/**
	 * Created once, during class initialization. It carries no per-object data, because
	 * propertyDefinitions is static, so this object and any other instance return the identical
	 * array.
	 */
	protected static ConnectionPropertyBase instance = new MongoDbConnectionProperties();

	/**
	 * The test is a case-insensitive comparison against one fixed literal, called on the literal
	 * rather than on the argument. A null providerName therefore yields false instead of throwing,
	 * and any mix of upper and lower case in the argument matches.
	 */
	@Override
	protected boolean matchesProviderName(String providerName) {
		return "datahubh".equalsIgnoreCase(providerName);
	}

	/**
	 * Stays null until the first getPropertyDefinitions call and is never reassigned after that.
	 * The ORDINAL tokens in the table number rows within a group. For example, the Firewall rows
	 * run Type 1, Server 2, User 3, Password 4 and Port 5, and the SSL client rows share
	 * CATORDINAL=4 with ORDINAL 1 to 4.
	 */
	private static String[] propertyDefinitions;
	// Each property takes 12 consecutive entries.
	@Override
	protected String[] getPropertyDefinitions() {
		// The null check makes construction lazy: the large literal array is allocated on the
		// first call only, and later calls go straight to the return. Because the array is kept
		// rather than rebuilt, any element a caller overwrites stays changed for every later
		// caller.
		if (propertyDefinitions == null) {
			// In each row, position 0 is the property name and 1 a spaced display label. Position
			// 2 is a type word ("String", "boolean" or "int"), 3 the default, 4 a comma-separated
			// list of choices and 5 a description. Positions 6, 8, 9 and 10 hold "true"/"false"
			// flags, 7 a category name or empty, and 11 space-separated tokens such as
			// CATORDINAL=n, ORDINAL=n, PASSWORD, VARIANT, MULTILINE, DEFAULT, FOLDERSELECTOR or
			// FILESELECTOR. Row k starts at index 12*k, so AuthMechanism, row 1, has its default
			// "NONE" at index 15 and its choices at 16.
			propertyDefinitions = new String[] {  
					"AuthDatabase", "Auth Database", "String", "", "", "The name of the MongoDB database for authentication.", "false", "Authentication", "true", "false", "false", 
					"CATORDINAL=1 ORDINAL=5", 

					"AuthMechanism", "Auth Mechanism", "String", "NONE", "MONGODB-CR,SCRAM-SHA-1,SCRAM-SHA-256,PLAIN,GSSAPI,NONE", "The authentication mechanism that MongoDB will use to authenticate the connection.", 
					"false", "Authentication", "true", "false", "false", 
					"", 

					"Database", "Database", "String", "", "", "The name of the MongoDB database.", 
					"true", "Database", "true", "false", "false", 
					"CATORDINAL=1 ORDINAL=5", 

					"FlattenArrays", "Flatten Arrays", "String", "", "", 
					"By default, nested arrays are returned as strings of JSON. The FlattenArrays property can be used to flatten the elements of nested arrays into columns of their own. Set FlattenArrays to the number of elements you want to return from nested arrays.", 
					"false", "", "true", "false", "false", 
					"", 

					"FlattenObjects", "Flatten Objects", "boolean", "true", "", 
					"Set FlattenObjects to true to flatten object properties into columns of their own. Otherwise, objects nested in arrays are returned as strings of JSON.", 
					"false", "", "true", "false", "false", 
					"", 

					"MaxRows", "Max Rows", "String", "-1", "", 
					"Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.", 
					"false", "", "true", "false", "false", 
					"", 

					"NoCursorTimeout", "No Cursor Timeout", "boolean", "false", "", 
					"The server normally times out idle cursors after an inactivity period (10 minutes) to prevent excess memory use. Set this option to prevent that.", 
					"false", "", "true", "false", "false", 
					"", 

					"Password", "Password", "String", "", "", "The password used to authenticate with MongoDB.", 
					"false", "Authentication", "true", "false", "true", 
					"PASSWORD CATORDINAL=1 ORDINAL=3", 

					"Port", "Port", "String", "27017", "", "The port for the MongoDB database.", 
					"true", "Authentication", "true", "false", "false", 
					"CATORDINAL=1 ORDINAL=4", 

					"PseudoColumns", "Pseudo Columns", "String", "", "", 
					"This property indicates whether or not to include pseudo columns as columns to the table.", 
					"false", "", "true", "false", "false", 
					"", 

					"ReadPreference", "Read Preference", "String", "", "", 
					"Set this to a strategy for reading from a replica set. Accepted values are primary, primaryPreferred, secondary, secondaryPreferred, and nearest.", 
					"false", "", "true", "false", "false", 
					"", 

					"ReplicaSet", "Replica Set", "String", "", "", 
					"This property allows you to specify multiple servers in addition to the one configured in Server and Port . Specify both a server name and port; separate servers with a comma.", 
					"false", "Database", "true", "false", "false", 
					"CATORDINAL=1 ORDINAL=5", 

					"RowScanDepth", "Row Scan Depth", "String", "100", "", 
					"The maximum number of rows to scan to look for the columns available in a table. Set this property to  gain more control over how the provider applies data types to collections.", 
					"false", "", "true", "false", "false", 
					"", 

					"Server", "Server", "String", "", "", "The host name or IP address of the server hosting the MongoDB database.", 
					"true", "Authentication", "true", "false", "false", 
					"CATORDINAL=1 ORDINAL=1", 

					"SlaveOK", "Slave OK", "boolean", "false", "", "This property sets whether the provider is allowed to read from secondary (slave) servers.", 
					"false", "", "true", "false", "false", 
					"", 

					"SSLServerCert", "SSL Server Cert", "String", "", "", "The certificate to be accepted from the server when connecting using TLS/SSL.", 
					"false", "", "true", "false", "false", 
					"MULTILINE", 

					"SupportEnhancedSQL", "Support Enhanced SQL", "boolean", "True", "", 
					"This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.", 
					"false", "", "true", "false", "false", 
					"", 

					"Timeout", "Timeout", "String", "60", "", "The value in seconds until the timeout error is thrown, canceling the operation.", 
					"false", "", "true", "false", "false", 
					"VARIANT", 

					"TypeDetectionScheme", "Type Detection Scheme", "String", "RowScan", "", 
					"Comma-separated options for how the provider will scan the data to determine the fields and datatypes in each document collection.", 
					"false", "", "true", "false", "false", 
					"", 

					"User", "User", "String", "", "", "The username used to authenticate with MongoDB.", 
					"false", "Authentication", "true", "false", "false", 
					"CATORDINAL=1 ORDINAL=2", 

					"UseSSL", "Use SSL", "boolean", "false", "", "This field sets whether SSL is enabled.", 
					"false", "Authentication", "true", "false", "false", 
					"", 

					"AutoCache", "Auto Cache", "boolean", "false", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"BatchSize", "Batch Size", "int", "0", "", "", 
					"false", "", "false", "false", "false", 
					"VARIANT", 

					"CacheConnection", "Cache Connection", "String", "", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"CacheDriver", "Cache Driver", "String", "", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"CacheLocation", "Cache Location", "String", "", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"CacheMetadata", "Cache Metadata", "boolean", "false", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"CacheTolerance", "Cache Tolerance", "String", "600", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"FirewallPassword", "Firewall Password", "String", "", "", "", 
					"false", "Firewall", "false", "false", "true", 
					"VARIANT PASSWORD ORDINAL=4", 

					"FirewallPort", "Firewall Port", "String", "", "", "", 
					"false", "Firewall", "false", "false", "false", 
					"VARIANT ORDINAL=5", 

					"FirewallServer", "Firewall Server", "String", "", "", "", 
					"false", "Firewall", "false", "false", "false", 
					"VARIANT ORDINAL=2", 

					"FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5", "", 
					"false", "Firewall", "false", "false", "false", 
					"VARIANT ORDINAL=1", 

					"FirewallUser", "Firewall User", "String", "", "", "", 
					"false", "Firewall", "false", "false", "false", 
					"ORDINAL=3", 

					"GenerateSchemaFiles", "Generate Schema Files", "String", "Never", "Never,OnUse,OnStart", "", 
					"false", "", "false", "false", "false", 
					"", 

					"KerberosKDC", "Kerberos KDC", "String", "", "", "", 
					"false", "Kerberos", "false", "false", "false", 
					"", 

					"KerberosRealm", "Kerberos Realm", "String", "", "", "", 
					"false", "Kerberos", "false", "false", "false", 
					"", 

					"KerberosSPN", "Kerberos SPN", "String", "", "", "", 
					"false", "Kerberos", "false", "false", "false", 
					"", 

					"Location", "Location", "String", "", "", "", 
					"false", "Schema", "false", "false", "false", 
					"DEFAULT FOLDERSELECTOR", 

					"Logfile", "Logfile", "String", "", "", "", 
					"false", "Logging", "false", "false", "false", 
					"VARIANT FILESELECTOR", 

					"MaxLogFileCount", "Max Log File Count", "String", "", "", "", 
					"false", "Logging", "false", "false", "false", 
					"", 

					"MaxLogFileSize", "Max Log File Size", "String", "100MB", "", "", 
					"false", "Logging", "false", "false", "false", 
					"", 

					"Offline", "Offline", "boolean", "false", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"Other", "Other", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"PoolIdleTimeout", "Pool Idle Timeout", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"PoolMaxSize", "Pool Max Size", "String", "100", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"PoolMinSize", "Pool Min Size", "String", "1", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"PoolWaitTime", "Pool Wait Time", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"QueryPassthrough", "Query Passthrough", "boolean", "False", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"Readonly", "Readonly", "boolean", "false", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"RTK", "RTK", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"SSLClientCert", "SSL Client Cert", "String", "", "", "", 
					"false", "SSL", "false", "false", "false", 
					"CATORDINAL=4 ORDINAL=1 MULTILINE", 

					"SSLClientCertPassword", "SSL Client Cert Password", "String", "", "", "", 
					"false", "SSL", "false", "false", "true", 
					"CATORDINAL=4 ORDINAL=3 PASSWORD", 

					"SSLClientCertSubject", "SSL Client Cert Subject", "String", "*", "", "", 
					"false", "SSL", "false", "false", "false", 
					"CATORDINAL=4 ORDINAL=4", 

					"SSLClientCertType", "SSL Client Cert Type", "String", "", "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB", "", 
					"false", "SSL", "false", "false", "false", 
					"CATORDINAL=4 ORDINAL=2", 

					"Tables", "Tables", "String", "", "", "", 
					"false", "Schema", "false", "false", "false", 
					"VARIANT", 

					"Verbosity", "Verbosity", "String", "1", "", "", 
					"false", "Logging", "false", "false", "false", 
					"VARIANT", 

					"Views", "Views", "String", "", "", "", 
					"false", "Schema", "false", "false", "false", 
					"VARIANT", 

					"AllowLoadLocalInfile", "Allow Load Local Infile", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"AllowLocalInfile", "Allow Local Infile", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update", "boolean", "false", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"BooleanAsBit", "Boolean As Bit", "boolean", "True", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"BooleanColumnSize", "Boolean Column Size", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"CacheCommandTimeout", "Cache Command Timeout", "String", "300", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"CacheOptions", "Cache Options", "String", "", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"CacheSchema", "Cache Schema", "String", "", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"CacheStatusConnection", "Cache Status Connection", "String", "", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"CacheStatusProvider", "Cache Status Provider", "String", "", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"CacheTransactionSize", "Cache Transaction Size", "String", "", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"CallbackURL", "Callback URL", "String", "", "", "", 
					"false", "OAuth", "false", "false", "false", 
					"", 

					"Charset", "Charset", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"CheckPromptMode", "Check Prompt Mode", "boolean", "True", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"Class", "Class", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"ClientCulture", "Client Culture", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"ConnectTimeout", "Connect Timeout", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"ContentBidiFormatStr", "Content Bidi Format Str", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"ConvertDatetimeToGMT", "Convert Datetime To GMT", "boolean", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"Culture", "Culture", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"DateStringFormat", "Date String Format", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"DateTimeStringFormat", "Date Time String Format", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"DefaultColumnSize", "Default Column Size", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"DefaultDecimalPrecision", "Default Decimal Precision", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"DefaultDecimalScale", "Default Decimal Scale", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"DefaultTimestampScale", "Default Timestamp Scale", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"DisableTelemetry", "Disable Telemetry", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"Driver", "Driver", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"EmptyDateValue", "Empty Date Value", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation", "boolean", "false", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"EnableMultipeSyncs", "Enable Multipe Syncs", "boolean", "false", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier", "boolean", "false", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"EncAlgo", "Enc Algo", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"EncIV", "Enc IV", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"EncKey", "Enc Key", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"EncKeyLen", "Enc Key Len", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"ExcludeEmbeddedSchemas", "Exclude Embedded Schemas", "String", "False", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"ExecuteStoredProcForSchema", "Execute Stored Proc For Schema", "String", "True", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"HideConnectionStringInLog", "Hide Connection String In Log", "boolean", "false", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"IgnoreTypeErrors", "Ignore Type Errors", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"IgnoreTypes", "Ignore Types", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"IncludeSynonyms", "Include Synonyms", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"Jar", "Jar", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"JdbcDriverClassName", "Jdbc Driver Class Name", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"JdbcURL", "Jdbc URL", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"LogPrefix", "Log Prefix", "String", "", "", "", 
					"false", "Logging", "false", "false", "false", 
					"", 

					"MaxKeyColumnSize", "Max Key Column Size", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"MaxPrecision", "Max Precision", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"MaxThreads", "Max Threads", "String", "5", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"MetadataBidiFormatStr", "Metadata Bidi Format Str", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"MinimumDateTime", "Minimum Date Time", "boolean", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"OAuthTokenLeaseTime", "OAuth Token Lease Time", "int", "0", "", "", 
					"false", "", "false", "false", "false", 
					"MULTILINE", 

					"OdaDriverClass", "Oda Driver Class", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"OdaJndiName", "Oda Jndi Name", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"OdaPassword", "Oda Password", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"OdaPropertyConfigId", "Oda Property Config Id", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"OdaURL", "Oda URL", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"OdaUser", "Oda User", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"OEMKey", "OEM Key", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"VARIANT", 

					"PreferredDateFormats", "Preferred Date Formats", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"PreloadDataLocation", "Preload Data Location", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"Prompt", "Prompt", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"QueryCache", "Query Cache", "String", "", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"RemarksReporting", "Remarks Reporting", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null", "boolean", "false", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"ReplaceInvalidTypesWithNull", "Replace Invalid Types With Null", "boolean", "false", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors", "boolean", "false", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"ReplicateInterval", "Replicate Interval", "String", "", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"ReplicateStartDate", "Replicate Start Date", "String", "", "", "", 
					"false", "Caching", "false", "false", "false", 
					"", 

					"ReturnCatalog", "Return Catalog", "boolean", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"ReturnSchema", "Return Schema", "boolean", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"ReturnViewsAsTables", "Return Views As Tables", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"SchemaCacheDuration", "Schema Cache Duration", "String", "3600", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"SelectMethod", "Select Method", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"SetBigStringTryClob", "Set Big String Try Clob", "boolean", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"SSLCert", "SSL Cert", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"VARIANT MULTILINE", 

					"SupportAccessLinkedMode", "Support Access Linked Mode", "boolean", "True", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"ThrowsKeyNotFound", "Throws Key Not Found", "boolean", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"TimeStringFormat", "Time String Format", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"TransactionAsBatch", "Transaction As Batch", "boolean", "false", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"URL", "URL", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"Username", "Username", "String", "", "", "", 
					"false", "", "false", "false", "false", 
					"", 

					"ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters", "String", "False", "", "", 
					"false", "", "false", "false", "false", 
					""
			};
		}
		// Only four rows have a choices list: AuthMechanism, FirewallType, GenerateSchemaFiles and
		// SSLClientCertType. The defaults of the first three ("NONE", "NONE", "Never") appear in
		// their lists, while SSLClientCertType defaults to empty. Boolean defaults are written as
		// "true", "True", "false", "False" or left empty. Numeric-looking defaults such as
		// "27017", "-1" or "100MB" are typed "String". Only BatchSize and OAuthTokenLeaseTime are
		// typed "int", and both default to "0".
		return propertyDefinitions;
	}
}
