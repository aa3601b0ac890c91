/*
 * Exposes the driver's static metadata through class-level methods with no instance state.
 * getConnectionProperties lays out every connection property as a fixed run of strings and wraps
 * the flat list in a ConnectionPropertyList. getSensitivePropertyNames picks the secret-bearing
 * keys out of that table. getSupportedKeywords and getComparisonOperators build their values once,
 * keep them in private static fields and return the same object afterwards. getProperty maps
 * case-insensitive names to fixed strings, to the public static fields, or to calls into
 * LicenseChecker and LicenseManager, and returns null for anything it does not recognise; none of
 * the methods needs another to have been called first.
 */
package TaldaDex;

import java.util.ArrayList;
import java.util.List;

public class MongoDbProvider
{
  /**
   * These values are public and non-final, so any code can reassign them;
   * getProperty("Datasource") returns whatever productName holds at the moment of the call.
   */
  public static String jdbcSubprotocol   = "cdata.jdbc.mongodb";
  public static String urlPrefix         = "jdbc:mongodb:";
  public static String buildNumber       = "7216";
  public static String revisionCode      = "DGREV";
  public static String productName       = "MongoDB";
  public static String vendorName        = "Acme Systems Ltd.";
  public static String vendorWebsite     = "www.vendor.example";
  public static String rightsNotice      = "All rights reserved.";
  public static String jarName           = "cdata.jdbc.mongodb.jar";
  /**
   * Both stay null until the first call to getComparisonOperators or getSupportedKeywords fills
   * them; after that those methods return the stored value without rebuilding it.
   */
  private static String[] comparisonOperators = null;
  private static String supportedKeywords = null;
  
  /**
   * Builds a fresh list on every call and never caches it, unlike the operator and keyword values.
   * Within a block the slots are: display name, description, type name, comma-separated choices
   * (empty when free-form), default, category, a flag that is "true" only for Server, Port and
   * Database, a slot that is always empty, a slot that is always "false", and the key. Sixty
   * blocks give 600 strings, so inserting or deleting a single string shifts every later block out
   * of alignment.
   */
  public static ConnectionPropertyList getConnectionProperties()
  {
    // Each property is described by ten consecutive entries.
    List<String> metadata = new ArrayList();
    // First block, indices 0 to 9; its flag slot is "true", one of only three blocks marked that
    // way.
    metadata.add("Server");
    metadata.add("The host name or IP address of the server hosting the MongoDB database.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Authentication");
    metadata.add("true");
    metadata.add("");
    metadata.add("false");
    metadata.add("Server");
    
    // User and Password have no default; Password's key is returned by getSensitivePropertyNames,
    // User's is not.
    metadata.add("User");
    metadata.add("The username used to authenticate with MongoDB.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Authentication");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("User");
    
    metadata.add("Password");
    metadata.add("The password used to authenticate with MongoDB.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Authentication");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("Password");
    
    // Port is the fourth block, indices 30 to 39, so its default 27017 sits at index 34 and is
    // text, matching the String type slot rather than a numeric one.
    metadata.add("Port");
    metadata.add("The port for the MongoDB database.");
    metadata.add("String");
    metadata.add("");
    metadata.add("27017");
    metadata.add("Authentication");
    metadata.add("true");
    metadata.add("");
    metadata.add("false");
    metadata.add("Port");
    
    // Each key in the tenth slot is the display name with its spaces removed, as AuthDatabase
    // shows here; this holds for all sixty blocks.
    metadata.add("Auth Database");
    metadata.add("The name of the MongoDB database for authentication.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Authentication");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("AuthDatabase");
    
    // First block with a non-empty choices slot: six comma-separated mechanisms, and the default
    // NONE is the last of them.
    metadata.add("Auth Mechanism");
    metadata.add("The authentication mechanism that MongoDB will use to authenticate the connection.");
    metadata.add("String");
    metadata.add("MONGODB-CR,SCRAM-SHA-1,SCRAM-SHA-256,PLAIN,GSSAPI,NONE");
    metadata.add("NONE");
    metadata.add("Authentication");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("AuthMechanism");
    
    // Boolean blocks leave the choices slot empty and store the default as text, here the string
    // "false".
    metadata.add("Use SSL");
    metadata.add("This field sets whether SSL is enabled.");
    metadata.add("Boolean");
    metadata.add("");
    metadata.add("false");
    metadata.add("Authentication");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("UseSSL");
    
    // Database opens its own category and is the third and last block whose flag slot is "true";
    // it occupies indices 70 to 79.
    metadata.add("Database");
    metadata.add("The name of the MongoDB database.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Database");
    metadata.add("true");
    metadata.add("");
    metadata.add("false");
    metadata.add("Database");
    
    // Free-form string: per its description several server-and-port pairs go into one
    // comma-separated value, so the choices slot stays empty.
    metadata.add("Replica Set");
    metadata.add("This property allows you to specify multiple servers in addition to the one configured in Server and Port . Specify both a server name and port; separate servers with a comma.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Database");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("ReplicaSet");
    
    // The four SSL-category blocks cover only the client certificate; SSLServerCert is filed under
    // Miscellaneous further down.
    metadata.add("SSL Client Cert");
    metadata.add("The TLS/SSL client certificate store for SSL Client Authentication (2-way SSL).");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("SSL");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("SSLClientCert");
    
    // The choices slot lists sixteen store kinds, but the default slot is empty.
    metadata.add("SSL Client Cert Type");
    metadata.add("The type of key store containing the TLS/SSL client certificate.");
    metadata.add("String");
    metadata.add("USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB");
    metadata.add("");
    metadata.add("SSL");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("SSLClientCertType");
    
    // Its key is one of the three returned by getSensitivePropertyNames.
    metadata.add("SSL Client Cert Password");
    metadata.add("The password for the TLS/SSL client certificate.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("SSL");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("SSLClientCertPassword");
    
    // The default is the one-character literal "*"; nothing in this class interprets it.
    metadata.add("SSL Client Cert Subject");
    metadata.add("The subject of the TLS/SSL client certificate.");
    metadata.add("String");
    metadata.add("");
    metadata.add("*");
    metadata.add("SSL");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("SSLClientCertSubject");
    
    // The Caching category spans seven blocks, AutoCache through Offline, at indices 130 to 199.
    metadata.add("Auto Cache");
    metadata.add("Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .");
    metadata.add("Boolean");
    metadata.add("");
    metadata.add("false");
    metadata.add("Caching");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("AutoCache");
    
    metadata.add("Cache Connection");
    metadata.add("The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Caching");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("CacheConnection");
    
    metadata.add("Cache Driver");
    metadata.add("The database driver to be used to cache data.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Caching");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("CacheDriver");
    
    // This default is returned as literal text with the %APPDATA% placeholder; nothing in this
    // class expands it, and it is the prefix of the Location default and of getDefaultLocation.
    metadata.add("Cache Location");
    metadata.add("Specifies the path to the cache when caching to a file.");
    metadata.add("String");
    metadata.add("");
    metadata.add("%APPDATA%\\Acme\\MongoDB Data Provider");
    metadata.add("Caching");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("CacheLocation");
    
    metadata.add("Cache Metadata");
    metadata.add("This property determines whether or not to cache the table metadata to a file store.");
    metadata.add("Boolean");
    metadata.add("");
    metadata.add("false");
    metadata.add("Caching");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("CacheMetadata");
    
    // Default 600 is text; the description gives the unit as seconds, so it means ten minutes.
    metadata.add("Cache Tolerance");
    metadata.add("The tolerance for stale data in the cache specified in seconds when using AutoCache .");
    metadata.add("String");
    metadata.add("");
    metadata.add("600");
    metadata.add("Caching");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("CacheTolerance");
    
    metadata.add("Offline");
    metadata.add("Use offline mode to get the data from the cache instead of the live source.");
    metadata.add("Boolean");
    metadata.add("");
    metadata.add("false");
    metadata.add("Caching");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("Offline");
    
    // Choices NONE, TUNNEL, SOCKS4 and SOCKS5 with NONE as default; the other four Firewall blocks
    // have empty defaults.
    metadata.add("Firewall Type");
    metadata.add("The protocol used by a proxy-based firewall.");
    metadata.add("String");
    metadata.add("NONE,TUNNEL,SOCKS4,SOCKS5");
    metadata.add("NONE");
    metadata.add("Firewall");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("FirewallType");
    
    metadata.add("Firewall Server");
    metadata.add("The name or IP address of a proxy-based firewall.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Firewall");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("FirewallServer");
    
    metadata.add("Firewall User");
    metadata.add("The user name to use to authenticate with a proxy-based firewall.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Firewall");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("FirewallUser");
    
    // Its key FirewallPassword, not the spaced display name, is what getSensitivePropertyNames
    // lists.
    metadata.add("Firewall Password");
    metadata.add("A password used to authenticate to a proxy-based firewall.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Firewall");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("FirewallPassword");
    
    metadata.add("Firewall Port");
    metadata.add("The TCP port for a proxy-based firewall.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Firewall");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("FirewallPort");
    
    // Three Kerberos blocks follow, all String-typed with empty choices and empty defaults.
    metadata.add("Kerberos KDC");
    metadata.add("The Kerberos Key Distribution Center (KDC) service used to authenticate the user.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Kerberos");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("KerberosKDC");
    
    metadata.add("Kerberos Realm");
    metadata.add("The Kerberos Realm used to authenticate the user with.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Kerberos");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("KerberosRealm");
    
    metadata.add("Kerberos SPN");
    metadata.add("The Service Principal Name for the Kerberos Domain Controller.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Kerberos");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("KerberosSPN");
    
    // The Logging category holds Logfile, MaxLogFileCount, MaxLogFileSize and Verbosity; only the
    // last two carry defaults.
    metadata.add("Logfile");
    metadata.add("A path to the log file.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Logging");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("Logfile");
    
    metadata.add("Max Log File Count");
    metadata.add("A string specifying the maximum file count of log files. When the limit is hit, a new log is created in the same folder with the date and time appended to the end and the oldest log file will be deleted.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Logging");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("MaxLogFileCount");
    
    // Default 100MB is text with the unit attached, and the type slot is String rather than
    // Integer.
    metadata.add("Max Log File Size");
    metadata.add("A string specifying the maximum size in bytes for a log file (for example, 10 MB). When the limit is hit, a new log is created in the same folder with the date and time appended to the end.");
    metadata.add("String");
    metadata.add("");
    metadata.add("100MB");
    metadata.add("Logging");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("MaxLogFileSize");
    
    // Default "1" is text in a String-typed block.
    metadata.add("Verbosity");
    metadata.add("The verbosity level that determines the amount of detail included in the log file.");
    metadata.add("String");
    metadata.add("");
    metadata.add("1");
    metadata.add("Logging");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("Verbosity");
    
    // The only block typed Integer; its default is still the string "0" because the list holds
    // strings only.
    metadata.add("Batch Size");
    metadata.add("The maximum size of each batch operation to submit.");
    metadata.add("Integer");
    metadata.add("");
    metadata.add("0");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("BatchSize");
    
    // First of the 25 Miscellaneous blocks, BatchSize through UseConnectionPooling, the largest
    // category; default 0 is text.
    metadata.add("Connection Life Time");
    metadata.add("The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.");
    metadata.add("String");
    metadata.add("");
    metadata.add("0");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("ConnectionLifeTime");
    
    metadata.add("Connect On Open");
    metadata.add("This property species whether to connect to the MongoDB when the connection is opened.");
    metadata.add("Boolean");
    metadata.add("");
    metadata.add("false");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("ConnectOnOpen");
    
    // The type slot is String, so the element count the description mentions is entered as text,
    // and the default is empty.
    metadata.add("Flatten Arrays");
    metadata.add("By default, nested arrays are returned as strings of JSON. The FlattenArrays property can be used to flatten the elements of nested arrays into columns of their own. Set FlattenArrays to the number of elements you want to return from nested arrays.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("FlattenArrays");
    
    // Default "true", while FlattenArrays has no default at all.
    metadata.add("Flatten Objects");
    metadata.add("Set FlattenObjects to true to flatten object properties into columns of their own. Otherwise, objects nested in arrays are returned as strings of JSON.");
    metadata.add("Boolean");
    metadata.add("");
    metadata.add("true");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("FlattenObjects");
    
    // Choices are the mixed-case words Never, OnUse and OnStart, unlike the upper-case lists
    // elsewhere; the default is Never.
    metadata.add("Generate Schema Files");
    metadata.add("Indicates the user preference as to when schemas should be generated and saved.");
    metadata.add("String");
    metadata.add("Never,OnUse,OnStart");
    metadata.add("Never");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("GenerateSchemaFiles");
    
    // Default "-1" is a negative number kept as text.
    metadata.add("Max Rows");
    metadata.add("Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.");
    metadata.add("String");
    metadata.add("");
    metadata.add("-1");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("MaxRows");
    
    metadata.add("No Cursor Timeout");
    metadata.add("The server normally times out idle cursors after an inactivity period (10 minutes) to prevent excess memory use. Set this option to prevent that.");
    metadata.add("Boolean");
    metadata.add("");
    metadata.add("false");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("NoCursorTimeout");
    
    metadata.add("Other");
    metadata.add("These hidden properties are used only in specific use cases.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("Other");
    
    metadata.add("Pool Idle Timeout");
    metadata.add("The allowed idle time for a connection before it is closed.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("PoolIdleTimeout");
    
    // PoolMaxSize defaults to 100 and PoolMinSize to 1, both as text; PoolIdleTimeout and
    // PoolWaitTime have empty defaults.
    metadata.add("Pool Max Size");
    metadata.add("The maximum connections in the pool.");
    metadata.add("String");
    metadata.add("");
    metadata.add("100");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("PoolMaxSize");
    
    metadata.add("Pool Min Size");
    metadata.add("The minimum number of connections in the pool.");
    metadata.add("String");
    metadata.add("");
    metadata.add("1");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("PoolMinSize");
    
    metadata.add("Pool Wait Time");
    metadata.add("The max seconds to wait for an available connection.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("PoolWaitTime");
    
    metadata.add("Pseudo Columns");
    metadata.add("This property indicates whether or not to include pseudo columns as columns to the table.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("PseudoColumns");
    
    // The default is written "False" with a capital letter, as are SupportEnhancedSQL's "True" and
    // UseConnectionPooling's "False"; the other Boolean defaults are lower case.
    metadata.add("Query Passthrough");
    metadata.add("This option passes the query to MongoDB as-is.");
    metadata.add("Boolean");
    metadata.add("");
    metadata.add("False");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("QueryPassthrough");
    
    metadata.add("Readonly");
    metadata.add("You can use this property to enforce read-only access to MongoDB from the provider.");
    metadata.add("Boolean");
    metadata.add("");
    metadata.add("false");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("Readonly");
    
    // The five accepted strategies appear only in the description; the choices slot is empty.
    metadata.add("Read Preference");
    metadata.add("Set this to a strategy for reading from a replica set. Accepted values are primary, primaryPreferred, secondary, secondaryPreferred, and nearest.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("ReadPreference");
    
    metadata.add("Row Scan Depth");
    metadata.add("The maximum number of rows to scan to look for the columns available in a table. Set this property to  gain more control over how the provider applies data types to collections.");
    metadata.add("String");
    metadata.add("");
    metadata.add("100");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("RowScanDepth");
    
    metadata.add("RTK");
    metadata.add("The runtime key used for licensing.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("RTK");
    
    metadata.add("Slave OK");
    metadata.add("This property sets whether the provider is allowed to read from secondary (slave) servers.");
    metadata.add("Boolean");
    metadata.add("");
    metadata.add("false");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("SlaveOK");
    
    // Filed under Miscellaneous rather than SSL, so grouping by category separates it from the
    // client-certificate blocks.
    metadata.add("SSL Server Cert");
    metadata.add("The certificate to be accepted from the server when connecting using TLS/SSL.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("SSLServerCert");
    
    metadata.add("Support Enhanced SQL");
    metadata.add("This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.");
    metadata.add("Boolean");
    metadata.add("");
    metadata.add("True");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("SupportEnhancedSQL");
    
    // Default 60 is text; the description gives the unit as seconds.
    metadata.add("Timeout");
    metadata.add("The value in seconds until the timeout error is thrown, canceling the operation.");
    metadata.add("String");
    metadata.add("");
    metadata.add("60");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("Timeout");
    
    // Default RowScan; the choices slot is empty even though the description speaks of
    // comma-separated options.
    metadata.add("Type Detection Scheme");
    metadata.add("Comma-separated options for how the provider will scan the data to determine the fields and datatypes in each document collection.");
    metadata.add("String");
    metadata.add("");
    metadata.add("RowScan");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("TypeDetectionScheme");
    
    metadata.add("Use Connection Pooling");
    metadata.add("This property enables connection pooling.");
    metadata.add("Boolean");
    metadata.add("");
    metadata.add("False");
    metadata.add("Miscellaneous");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("UseConnectionPooling");
    
    // The Schema category is the last three blocks, Location, Tables and Views, at indices 570 to
    // 599; Location's default is the same text getDefaultLocation returns.
    metadata.add("Location");
    metadata.add("A path to the directory that contains the schema files defining tables, views, and stored procedures.");
    metadata.add("String");
    metadata.add("");
    metadata.add("%APPDATA%\\Acme\\MongoDB Data Provider\\Schema");
    metadata.add("Schema");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("Location");
    
    metadata.add("Tables");
    metadata.add("This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Schema");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("Tables");
    
    metadata.add("Views");
    metadata.add("Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.");
    metadata.add("String");
    metadata.add("");
    metadata.add("");
    metadata.add("Schema");
    metadata.add("false");
    metadata.add("");
    metadata.add("false");
    metadata.add("Views");
    
    // toArray with a presized array fills and returns that same array, so the constructor receives
    // exactly 600 strings in insertion order.
    return new ConnectionPropertyList((String[])metadata.toArray(new String[metadata.size()]));
  }
  
  /**
   * Returns the tenth-slot keys, not the display names, of the three password blocks, as a new
   * three-element array on each call. A new secret-bearing property needs its key added here as
   * well as in getConnectionProperties.
   */
  public static String[] getSensitivePropertyNames()
  {
    List<String> names = new ArrayList();
    names.add("FirewallPassword");
    names.add("Password");
    names.add("SSLClientCertPassword");
    
    return (String[])names.toArray(new String[0]);
  }
  
  /**
   * The first call stores a string literal and every later call returns it. The list ends with a
   * comma, so each of the 21 keywords, the last included, is followed by one; String.split(",")
   * still yields 21 elements because it drops trailing empty strings.
   */
  public static String getSupportedKeywords()
  {
    if (supportedKeywords == null) {
      supportedKeywords = "bulkupdate,bulkdelete,bulkinsert,innerjoins,aggs,count,distinct,countdistinct,orderby,offset,limit,like,groupby,having,jsonextract,xmlextract,select,insert,update,delete,drop,";
    }
    return supportedKeywords;
  }
  
  /**
   * The first call builds a 12-entry array, ten comparison forms followed by AND and OR, and
   * stores it; every later call returns that same array object, so a caller that modifies it
   * changes what all later callers see.
   */
  public static String[] getComparisonOperators()
  {
    if (comparisonOperators == null)
    {
      List<String> comparisonOPList = new ArrayList();
      
      comparisonOPList.add("=");
      comparisonOPList.add(">");
      comparisonOPList.add("<");
      comparisonOPList.add(">=");
      comparisonOPList.add("<=");
      // Both <> and != are listed, so either spelling of inequality appears in the result.
      comparisonOPList.add("<>");
      comparisonOPList.add("!=");
      comparisonOPList.add("LIKE");
      comparisonOPList.add("IN");
      // NOT IN is a single entry containing a space, not two separate tokens.
      comparisonOPList.add("NOT IN");
      
      // The logical connectives come after the ten comparison entries, at indices 10 and 11.
      comparisonOPList.add("AND");
      comparisonOPList.add("OR");
      
      comparisonOperators = (String[])comparisonOPList.toArray(new String[0]);
    }
    return comparisonOperators;
  }
  
  /**
   * Tests the name with equalsIgnoreCase one branch at a time and returns at the first match, so
   * "VERSION" and "version" both reach the Version branch. A null or unknown name fails every
   * test, because equalsIgnoreCase returns false for null, and ends in null.
   */
  public static String getProperty(String param)
  {
    if ("Product".equalsIgnoreCase(param)) {
      return "Acme JDBC Driver for MongoDB 2019";
    }
    if ("Version".equalsIgnoreCase(param)) {
      return "19.0.7216.0";
    }
    if ("Datasource".equalsIgnoreCase(param)) {
      // Reads the public static field, so a reassigned productName shows up here.
      return productName;
    }
    if ("NodeId".equalsIgnoreCase(param)) {
      return LicenseManager.LIC_GETNODEID();
    }
    if ("HelpURL".equalsIgnoreCase(param)) {
      return "https://cdn.vendor.example/help/DGE/jdbc/default.htm";
    }
    if ("License".equalsIgnoreCase(param)) {
      return LicenseChecker.getLicenseDesc();
    }
    if ("Location".equalsIgnoreCase(param)) {
      // Path of the URL the class was loaded from, such as its jar or class directory; URL.getPath
      // does not decode, so a space appears as %20.
      return MongoDbProvider.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    }
    
    if ("Environment".equalsIgnoreCase(param)) {
      // The running JVM's java.version system property, not a value fixed in this class.
      return System.getProperty("java.version");
    }
    if ("DataSyncVersion".equalsIgnoreCase(param)) {
      return "Professional";
    }
    if ("DataSyncCategory".equalsIgnoreCase(param)) {
      return "Source,Destination";
    }
    if ("AppCfg".equalsIgnoreCase(param)) {
      return "LOCALSTATUS";
    }
    if ("DefaultLocation".equalsIgnoreCase(param)) {
      // Same text as the Location block's default in getConnectionProperties.
      return getDefaultLocation();
    }
    if ("RealDB".equalsIgnoreCase(param)) {
      return "false";
    }
    // Passes three null arrays to resolveMachineKey and turns any exception into null, so the
    // caller cannot tell a failed lookup from an unrecognised name.
    if ("SNO".equalsIgnoreCase(param)) {
      try {
        return LicenseChecker.resolveMachineKey((boolean[])null, (boolean[])null, (int[])null);
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }
  
  /**
   * Returns null for every index, negative ones included.
   */
  public static String getPropertyAt(int index)
  {
    return null;
  }
  
  /**
   * Delegates to LicenseChecker on each call; nothing is stored in this class.
   */
  public static TelemetryClient getTelemetry()
  {
    return LicenseChecker.getTelemetryInstance();
  }
  
  /**
   * The doubled backslashes are Java escapes, so the returned text contains single backslash
   * separators.
   */
  private static String getDefaultLocation() {
    return "%APPDATA%\\Acme\\MongoDB Data Provider\\Schema";
  }
}
