/*
 * Holds the remoting server's English message and option-help texts and maps each one to the text
 * that translate returns. The public constants double as lookup keys: the protected constructor
 * fills a table keyed by the exact constant text, and translate returns the stored value for the
 * default category. format and formatError hand the shared INSTANCE to MessageFormatter, so
 * callers pass only a key and its arguments. A key without an entry, or a key requested under
 * another category, comes back unchanged.
 */
package TaldaDex;

import java.util.Hashtable;

public class RemotingMessages implements MessageLookup {

   /**
    * Each constant's text is also its lookup key. If a constant is edited without also editing the
    * matching put in the constructor, translate stops finding an entry and returns the edited text
    * as written.
    */
   public static final String ERR_READ_BYTES = "Cannot read bytes from the stream.";
   public static final String ERR_WRITE_BYTES = "Cannot write bytes to the stream.";
   public static final String ERR_TIMEOUT = "The request operation timed out.";
   public static final String ERR_NOT_SUPPORTED = "This operation is not supported.";
   /**
    * Texts with numbered placeholders such as {0} and {1} keep them in the stored value too,
    * because translate returns that value in place of the key.
    */
   public static final String MSG_PROTOCOL_UNSUPPORTED = "The {0} protocol is not supported in this version of {1}.";
   public static final String MSG_LOG_WRITE_FAILED = "The remoting server can\'t write to the log file at \'{0}\'. Error: {1}.";
   public static final String MSG_EMPTY_CONNECTION_STRING = "The connection string cannot be empty.";
   public static final String MSG_DATABASE_CONNECTION_STRING = "The database [{0}] connection string is {1}.";
   public static final String MSG_CONNECTION_TEST_OK = "Connection test successful.";
   public static final String MSG_RUNNING_ON_PORT = "{0} running on port {1}.";
   public static final String MSG_SERVER_STARTING = "{0} remoting server is starting.";
   public static final String MSG_LOCAL_PORT = "Local port: {0}.";
   public static final String MSG_ERROR = "Error: {0}";
   public static final String MSG_DAEMON_START_FAILED = "The remoting daemon cannot be started.";
   /**
    * The HELP_ texts describe command-line options. The defaults they quote (port 3306, 25
    * connections, 20 and 7200 seconds, MYSQL, verbosity 1) are only wording here; this class does
    * not read them as settings.
    */
   public static final String HELP_HELP = "Display this help and exit.";
   public static final String HELP_DATABASE = "The database that clients will use to connect. If multiple databases are specified in the config file, connections are allowed to only the database specified on the command line.";
   public static final String HELP_USER = "The user allowed to connect. Use a configuration file to configure multiple users. If a user is specified on the command line, then only that user is given access.";
   public static final String HELP_PASSWORD = "The password for the user specified with the user option. If both user and password are set on the command line, the users section in the config file is ignored.";
   public static final String HELP_CONNECTION_STRING = "The connection string used to connect to the data source being surfaced.  If no connection string is specified on the command line, the connection string is read from the config file.";
   public static final String HELP_PORT = "The port number to use to listen for TCP/IP connections. The default is 3306.";
   public static final String HELP_MAX_CONNECTIONS = "The maximum number of allowed TCP/IP connections. The default value is 25 connections.";
   public static final String HELP_SESSION_TIMEOUT = "The session timeout time in seconds. The default is 20.";
   public static final String HELP_INACTIVITY_TIMEOUT = "The client inactivity timeout time in seconds. The default is 7200.";
   public static final String HELP_CONFIG_FILE = "The path of the configuration file for the daemon.";
   public static final String HELP_PROTOCOL = "The protocol used for remoting. The options are MYSQL or TDS. The default value is MYSQL.";
   public static final String HELP_LOG_FILE = "The path of the logfile.";
   public static final String HELP_LOG_VERBOSITY = "The verbosity of the log. The options are 1 (errors only) or 2 (informational). The default is 1.";
   public static final String HELP_TEST_DATABASE = "The database to test the connection with. If this property is not specified, the default database is used.";
   public static final String HELP_NODE_ID = "Displays the NodeId of this machine.";
   public static final String HELP_BUILD_NUMBER = "Displays the build number of this JDBC driver.";
   public static final String HELP_VERSION = "Displays the version of the driver.";
   public static final String HELP_LICENSE = "Installs the license on this machine. This option will prompt you for the type of license and other details.";
   public static final String HELP_INSTALL_SERVICE = "Install remoting service.";
   public static final String HELP_UNINSTALL_SERVICE = "Uninstall remoting service.";
   public static final String MSG_INCOMING_CONNECTION = "Incoming connection request from {0}:{1}.";
   public static final String MSG_USER_CONNECTED = "User {0} connected from {1}:{2}.";
   public static final String MSG_DSN_MISSING = "The DSN \'{0}\' does not exist.";
   public static final String MSG_QUERY_SUCCESS = "The {0} was successful: {1} affected results ({2} ms).";
   public static final String MSG_QUERY_FAILED = "The {0} failed: {1}. Error: {2}.";
   public static final String MSG_QUERY_FAILURE = "The query failed: \'{0}\'.";
   public static final String MSG_DATABASE_MISSING = "The database \'{0}\' doesn\'t exist.";
   public static final String MSG_INVALID_OPERATION = "Invalid operation.";
   public static final String MSG_DATABASE_SELECTED = "Selected database \'{0}\'.";
   /**
    * Three placeholders: {0} and {1} are quoted around the @ sign, and {2} is appended after the
    * sentence.
    */
   public static final String MSG_ACCESS_DENIED = "Access denied for user \'{0}\'@\'{1}\'. {2}";
   public static final String MSG_NO_PERMISSION = "The user {0} does not have the permission for {1}";
   /**
    * Shared lookup used by format and formatError. It is built when the class is initialized, so
    * the table is filled before any static call uses it.
    */
   public static RemotingMessages INSTANCE = new RemotingMessages();
   /**
    * Maps key text to returned text; only the constructor writes to it, and translate only reads
    * from it.
    */
   private Hashtable<String, String> translations = null;


   /**
    * Most entries map a text to itself. The entries that differ reword the message, so for those
    * keys translate returns wording that differs from the constant.
    */
   protected RemotingMessages() {
      this.translations = new Hashtable();
      this.translations.put("Cannot read bytes from the stream.", "Cannot read bytes from the stream.");
      this.translations.put("Cannot write bytes to the stream.", "Cannot write bytes to the stream.");
      // The value differs from the key, so translating ERR_TIMEOUT returns "The request operation
      // is timeout." instead of the constant's own text.
      this.translations.put("The request operation timed out.", "The request operation is timeout.");
      this.translations.put("This operation is not supported.", "The operation is not supported.");
      this.translations.put("The {0} protocol is not supported in this version of {1}.", "The {0} protocol is not supported in this version of {1}.");
      this.translations.put("The remoting server can\'t write to the log file at \'{0}\'. Error: {1}.", "The remoting server can\'t write to the log file at \'{0}\'. Error: {1}.");
      this.translations.put("The connection string cannot be empty.", "The connection string cannot be empty.");
      this.translations.put("The database [{0}] connection string is {1}.", "The database [{0}] connection string is {1}.");
      // Reworded value: translating MSG_CONNECTION_TEST_OK returns "Test connection successful.".
      this.translations.put("Connection test successful.", "Test connection successful.");
      // The stored value contains only the {0} placeholder, so after translation any second
      // argument has no place in the text.
      this.translations.put("{0} running on port {1}.", "{0} remoting server starts.");
      this.translations.put("{0} remoting server is starting.", "{0} remoting server is starting.");
      this.translations.put("Local port: {0}.", "Local port: {0}.");
      this.translations.put("Error: {0}", "Error: {0}");
      // Reworded value, changing "cannot" to "could not".
      this.translations.put("The remoting daemon cannot be started.", "The remoting daemon could not be started.");
      this.translations.put("Display this help and exit.", "Display this help and exit.");
      this.translations.put("The database that clients will use to connect. If multiple databases are specified in the config file, connections are allowed to only the database specified on the command line.", "The database that clients will use to connect. If multiple databases are specified in the config file, connections are allowed to only the database specified on the command line.");
      this.translations.put("The user allowed to connect. Use a configuration file to configure multiple users. If a user is specified on the command line, then only that user is given access.", "The user allowed to connect. Use a configuration file to configure multiple users. If a user is specified on the command line, then only that user is given access.");
      this.translations.put("The password for the user specified with the user option. If both user and password are set on the command line, the users section in the config file is ignored.", "The password for the user specified with the user option. If both user and password are set on the command line, the users section in the config file is ignored.");
      this.translations.put("The connection string used to connect to the data source being surfaced.  If no connection string is specified on the command line, the connection string is read from the config file.", "The connection string used to connect to the data source being surfaced.  If no connection string is specified on the command line, the connection string is read from the config file.");
      this.translations.put("The port number to use to listen for TCP/IP connections. The default is 3306.", "The port number to use to listen for TCP/IP connections. The default is 3306.");
      this.translations.put("The maximum number of allowed TCP/IP connections. The default value is 25 connections.", "The maximum number of allowed TCP/IP connections. The default value is 25 connections.");
      this.translations.put("The session timeout time in seconds. The default is 20.", "The session timeout time in seconds. The default is 20.");
      // This entry and the next few differ only slightly in wording or punctuation; the listed
      // options and defaults are the same as in the keys.
      this.translations.put("The path of the configuration file for the daemon.", "The path of configuration file for the daemon.");
      this.translations.put("The protocol used for remoting. The options are MYSQL or TDS. The default value is MYSQL.", "The protocol used for remoting. The options are: MYSQL or TDS. The default value is MYSQL.");
      this.translations.put("The path of the logfile.", "The path of the logfile.");
      this.translations.put("The verbosity of the log. The options are 1 (errors only) or 2 (informational). The default is 1.", "The verbosity of the log. The options are 1 (errors only), 2 (informational). The default is 1.");
      this.translations.put("The database to test the connection with. If this property is not specified, the default database is used.", "The database to test the connection with. If this property is not specified, the default database is used.");
      // No entry exists for HELP_BUILD_NUMBER or HELP_INACTIVITY_TIMEOUT, so both are returned as
      // written.
      this.translations.put("Displays the NodeId of this machine.", "Displays the NodeId of this machine.");
      this.translations.put("Displays the version of the driver.", "Displays the version of the driver.");
      this.translations.put("Installs the license on this machine. This option will prompt you for the type of license and other details.", "Installs the license on this machine. This option will prompt you for the type of license and other details.");
      this.translations.put("Install remoting service.", "Install remoting service.");
      this.translations.put("Uninstall remoting service.", "Uninstall remoting service.");
      // The value adds a colon after "from" and keeps both placeholders in the same order.
      this.translations.put("Incoming connection request from {0}:{1}.", "Incoming connection request from: {0}:{1}.");
      this.translations.put("User {0} connected from {1}:{2}.", "User {0} connected from {1}:{2}.");
      // The value rewords MSG_QUERY_FAILURE but keeps its single quoted {0} placeholder.
      this.translations.put("The query failed: \'{0}\'.", "The query fails, the reason is \'{0}\'.");
      this.translations.put("The {0} was successful: {1} affected results ({2} ms).", "The {0} was successful: {1} affected results ({2} ms).");
      this.translations.put("The {0} failed: {1}. Error: {2}.", "The {0} failed: {1}. Error: {2}.");
      this.translations.put("The DSN \'{0}\' does not exist.", "The DSN \'{0}\' does not exist.");
      this.translations.put("The database \'{0}\' doesn\'t exist.", "The database \'{0}\' doesn\'t exist.");
      this.translations.put("Invalid operation.", "Invalid operation.");
      this.translations.put("Selected database \'{0}\'.", "Selected database \'{0}\'.");
      // The only value written in Japanese. It keeps all three placeholders in the same order, and
      // they sit at the start of the sentence.
      this.translations.put("Access denied for user \'{0}\'@\'{1}\'. {2}", "ユーザー\'{0}\'@\'{1}\'.{2}に対して、アクセスが却下されました。");
      this.translations.put("The user {0} does not have the permission for {1}", "The user {0} does not have the permission for {1}");
   }

   @Override
   public String translate(String category, String key) {
      // Starting from the key means every path not handled below returns the caller's text
      // unchanged.
      String value = key;
      // Only the default category is looked up; a key requested under any other category is
      // returned as given. A null category throws NullPointerException from equals, and a null key
      // in the default category throws from Hashtable.get.
      if(category.equals(MessageFormatter.DEFAULT_CATEGORY)) {
         String message = this.translations.get(key);
         // A missing entry returns null and an empty stored value is empty; both skip the
         // assignment. For example, translate(DEFAULT_CATEGORY, "Unknown text") returns "Unknown
         // text".
         if(!Strings.isNullOrEmpty(message)) {
            value = message;
         }
      }

      return value;
   }

   public static String format(String message, Object ... formatParams) {
      // Passes the shared INSTANCE as the lookup, together with the message key and formatParams,
      // to MessageFormatter.
      return MessageFormatter.format(INSTANCE, message, formatParams);
   }

   public static ConversionException formatError(String code, String message, Object ... formatParams) {
      // Returns the ConversionException from MessageFormatter.createError rather than throwing it,
      // so the caller must throw it.
      return MessageFormatter.createError(INSTANCE, code, message, formatParams);
   }

   public static String messageOf(Throwable exception) {
      // Returns getMessage unchanged, which is null for an exception created without a message; a
      // null exception throws NullPointerException.
      return exception.getMessage();
   }
}
