/*
 * Implements the JDBC Driver entry point for MongoDB connections. It recognises URLs by prefix,
 * then merges the caller's Properties, built-in defaults and key=value pairs parsed from the URL
 * into one table of normalized keys, which ConfigManager turns into the config behind a new
 * MongoDBConnection. A URL with an extra scheme word in front switches both connect and
 * getPropertyInfo from the fixed in-code property list to a catalog loaded through
 * PropertyCatalog. A static runtime key set through setRTK is shared by every instance and fills
 * the rtk entry when a connection supplies none. Static helpers expose provider details and the
 * catalog as plain strings.
 */
package cdata.jdbc.mongodb;

import TaldaDex.ConfigKey;
import TaldaDex.BaseConnection;
import TaldaDex.ConnectionPropertyBase;
import TaldaDex.ConnectionConfig;
import TaldaDex.BaseDriver;
import TaldaDex.DriverException;
import TaldaDex.PropertyCatalog;
import TaldaDex.ConfigManager;
import TaldaDex.ConnectionStringParser;
import TaldaDex.DriverDefaults;
import TaldaDex.MessageFormatter;
import TaldaDex.MongoDbProvider;
import TaldaDex.LicenseChecker;
import TaldaDex.JdbcUtil;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * A JDBC driver for MongoDB.
 */
public class MongoDBDriver extends BaseDriver implements Driver {

    /**
     * Scheme words that may stand in front of a driver prefix, as in
     * 'cloudhub:jdbc:mongodb:Server=h'. Every loop over this array starts at index 1, so 'jdbc'
     * itself is never tried as a leading word; plain 'jdbc:' URLs are matched by the two prefix
     * fields instead. The matched word is also the name passed to PropertyCatalog.load, which
     * picks the catalog used for that URL.
     */
    static private final String[] schemes = {"jdbc", "cloudhub", "apiserver", "datasync", "arcesb"};
    /**
     * Prefixes are kept in lower case because every comparison in acceptsURL and connect is made
     * against url.toLowerCase(). A constant containing an upper-case letter would never match
     * there.
     */
    static private final String cdataUrlPrefix = "jdbc:cdata:mongodb:";
    /**
     * Second accepted prefix. connect and getPropertyInfo treat it exactly like cdataUrlPrefix:
     * they strip it and parse the rest as the connection string.
     */
    static private final String mongoUrlPrefix = "jdbc:mongodb:";
    /**
     * Name handed to ConfigManager.create for ordinary URLs; URLs starting with configUrlPrefix
     * use the literal 'Driver Config' instead.
     */
    static private final String driverName = "JDBC Driver";
    /**
     * This prefix itself begins with cdataUrlPrefix, so acceptsURL accepts config URLs through
     * that test. connect has to test it before cdataUrlPrefix, or the remaining parameters would
     * start with 'config:'.
     */
    static private final String configUrlPrefix = "jdbc:cdata:mongodb:config:";

    /**
     * Process-wide runtime key shared by every driver instance and thread; null means none was
     * set. connect copies it into the rtk entry only when the connection supplies no rtk or an
     * empty one. getRTK falls back to the machine-key check while it is null.
     */
    static private String runtimeKey = null;

    static {
        // Runs once at class load, before the driver instance below is created and registered, so
        // the locale is in place before any connect call can format a message.
        MessageFormatter.setLocale("en");
        try {
            // Registering during class initialisation makes the driver visible to DriverManager as
            // soon as the class is loaded, for example through Class.forName. Any exception from
            // registration is caught and dropped, so loading the class does not fail because of
            // it.
            DriverManager.registerDriver(new MongoDBDriver());
        } catch (Exception ex) {

        }
    }

    /**
     * Instantiates MongoDBDriver object.
     */
    public MongoDBDriver() throws SQLException {

    }

    /**
     * Set a specific Runtime Licence Key to use for this JDBC Driver
     *
     * @param rtk The Runtime Licence Key to use
     */
    public static void setRTK(String rtk) {
        // No check is made on the key here. Passing null clears it, after which connect stops
        // filling rtk from it and getRTK goes back to the machine-key lookup. The new value
        // applies to connections opened after the call.
        runtimeKey = rtk;
    }

    /**
     * Gets the Runtime Licence key that the JDBC Driver is currently using.
     */
    public static String getRTK() throws Exception {
        // A key set through setRTK wins. Only when none is set does the method ask LicenseChecker,
        // passing this driver's class and the same numeric code that checkRTK uses. A null from
        // either source comes back as an empty string, so callers never receive null.
        String lic = runtimeKey;
        if (lic == null) {
            // A fresh instance is built only to obtain its class object; the one-element int array
            // is handed to the checker and is not read afterwards.
            lic = LicenseChecker.checkMachineKey(15, new MongoDBDriver().getClass(), new int[1]);
        }
        return (lic == null ? "" : lic);
    }

    /**
     * Check if a given Licence Key is valid for the specific JDBC Driver.
     *
     * @param rkey the runtime key to verify
     * @return true if the key is for the driver.
     */
    public static boolean checkRTK(String rkey) {

        // The key is checked with the same numeric code used in getRTK and null as the second
        // argument. A return value of 0 is the only one treated as valid; any other value,
        // negative or positive, makes the method return false.
        long retval = LicenseChecker.verifyRuntimeKey(15, null, rkey);

        if (retval == 0)
            return true;
        else
            return false;
    }

    @Override
    public boolean acceptsURL(String url) throws SQLException {
        // Null and empty URLs are rejected before lowercasing, so this method does not throw for
        // them. Matching ignores case: 'JDBC:MongoDB:Server=h' is accepted because it is
        // lowercased before comparison with the lower-case prefixes.
        if (url != null && !url.isEmpty()) {
            String lowerUrl = url.toLowerCase();
            if (lowerUrl.startsWith(cdataUrlPrefix) || lowerUrl.startsWith(mongoUrlPrefix))
                return true;
            // Scheme-qualified forms. For i=1 the candidates are 'cloudhub:jdbc:cdata:mongodb:'
            // and 'cloudhub:jdbc:mongodb:'. A URL such as 'datasync:jdbc:mongodb:Server=h' passes
            // on i=3, and 'jdbc:jdbc:mongodb:' is never tried because index 0 is skipped.
            for (int i = 1; i < schemes.length; i++) {
                if (lowerUrl.startsWith(schemes[i] + ":" + cdataUrlPrefix) || lowerUrl.startsWith(schemes[i] + ":" + mongoUrlPrefix)) {
                    return true;
                }
            }
        }
        // Returning false lets DriverManager offer the URL to other registered drivers.
        return false;
    }

    /**
     * Convenience form with an empty Properties, so every value comes from the URL, the built-in
     * defaults or the static runtime key.
     */
    public Connection connect(String url) throws SQLException {
        return connect(url, new Properties());
    }

    /**
     * Extra property names accepted during validation, beyond the set built in connect. connect
     * adds them to that set and later copies each from the caller's info with a null default, so
     * such a name appears in the connection table only when the caller actually supplied it. Names
     * must be lower case with no spaces or underscores to match the normalized keys.
     */
    private static ArrayList<String> getKnownPropertyNames() {
        ArrayList<String> newProps = new ArrayList<String>();
        newProps.add("allowloadlocalinfile");
        newProps.add("allowlocalinfile");
        newProps.add("allowreadonlycolumnsinupdate");
        newProps.add("booleanasbit");
        newProps.add("booleancolumnsize");
        newProps.add("cachecommandtimeout");
        newProps.add("cacheoptions");
        newProps.add("cacheschema");
        newProps.add("cachestatusconnection");
        newProps.add("cachestatusprovider");
        newProps.add("cachetransactionsize");
        newProps.add("callbackurl");
        newProps.add("charset");
        newProps.add("checkpromptmode");
        newProps.add("class");
        newProps.add("clientculture");
        newProps.add("connecttimeout");
        newProps.add("contentbidiformatstr");
        newProps.add("convertdatetimetogmt");
        newProps.add("culture");
        newProps.add("datestringformat");
        newProps.add("datetimestringformat");
        newProps.add("defaultcolumnsize");
        newProps.add("defaultdecimalprecision");
        newProps.add("defaultdecimalscale");
        newProps.add("defaulttimestampscale");
        newProps.add("disabletelemetry");
        newProps.add("driver");
        newProps.add("emptydatevalue");
        newProps.add("enableloosecriteriaevaluation");
        newProps.add("enablemultipesyncs");
        newProps.add("enablepowerbicriteriamodifier");
        newProps.add("encalgo");
        newProps.add("enciv");
        newProps.add("enckey");
        newProps.add("enckeylen");
        newProps.add("excludeembeddedschemas");
        newProps.add("executestoredprocforschema");
        newProps.add("hideconnectionstringinlog");
        newProps.add("ignoretypeerrors");
        newProps.add("ignoretypes");
        newProps.add("includesynonyms");
        newProps.add("jar");
        newProps.add("jdbcdriverclassname");
        newProps.add("jdbcurl");
        newProps.add("logprefix");
        newProps.add("maxkeycolumnsize");
        newProps.add("maxprecision");
        newProps.add("maxthreads");
        newProps.add("metadatabidiformatstr");
        newProps.add("minimumdatetime");
        newProps.add("oauthtokenleasetime");
        newProps.add("odadriverclass");
        newProps.add("odajndiname");
        newProps.add("odapassword");
        newProps.add("odapropertyconfigid");
        newProps.add("odaurl");
        newProps.add("odauser");
        newProps.add("oemkey");
        newProps.add("preferreddateformats");
        newProps.add("preloaddatalocation");
        newProps.add("prompt");
        newProps.add("querycache");
        newProps.add("remarksreporting");
        newProps.add("replaceinvaliddateswithnull");
        newProps.add("replaceinvalidtypeswithnull");
        newProps.add("replicateignoredeletederrors");
        newProps.add("replicateinterval");
        newProps.add("replicatestartdate");
        newProps.add("returncatalog");
        newProps.add("returnschema");
        newProps.add("returnviewsastables");
        newProps.add("schemacacheduration");
        newProps.add("selectmethod");
        newProps.add("setbigstringtryclob");
        newProps.add("sslcert");
        newProps.add("supportaccesslinkedmode");
        newProps.add("throwskeynotfound");
        newProps.add("timestringformat");
        newProps.add("transactionasbatch");
        newProps.add("url");
        newProps.add("usecacheinaccesslinkedmode");
        newProps.add("username");
        newProps.add("validatestoredprocedureparameters");
        // A new list is built on every call, so changing the returned list does not affect later
        // connect calls.
        return newProps;
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        // A URL with a foreign prefix yields null rather than an exception, so DriverManager can
        // move on to the next driver.
        if (!acceptsURL(url))
            return null;

        // Names accepted by checkPropertyName for both info keys and URL keys. Entries are lower
        // case with no spaces or underscores, which is the form the normalizing loops below
        // produce; for example 'Auth_Database' and 'Auth Database' both become 'authdatabase'.
        // Adding a new connection property means adding its normalized name here as well.
        HashSet<String> propertyNames = new HashSet<String>();
        propertyNames.add("authdatabase");
        propertyNames.add("authmechanism");
        propertyNames.add("autocache");
        propertyNames.add("batchsize");
        propertyNames.add("cacheconnection");
        propertyNames.add("cachedriver");
        propertyNames.add("cachelocation");
        propertyNames.add("cachemetadata");
        propertyNames.add("cachetolerance");
        propertyNames.add("connectionlifetime");
        propertyNames.add("connectonopen");
        propertyNames.add("database");
        propertyNames.add("firewallpassword");
        propertyNames.add("firewallport");
        propertyNames.add("firewallserver");
        propertyNames.add("firewalltype");
        propertyNames.add("firewalluser");
        propertyNames.add("flattenarrays");
        propertyNames.add("flattenobjects");
        propertyNames.add("generateschemafiles");
        propertyNames.add("kerberoskdc");
        propertyNames.add("kerberosrealm");
        propertyNames.add("kerberosspn");
        propertyNames.add("location");
        propertyNames.add("logfile");
        propertyNames.add("maxlogfilecount");
        propertyNames.add("maxlogfilesize");
        propertyNames.add("maxrows");
        propertyNames.add("nocursortimeout");
        propertyNames.add("offline");
        propertyNames.add("other");
        propertyNames.add("password");
        propertyNames.add("poolidletimeout");
        propertyNames.add("poolmaxsize");
        propertyNames.add("poolminsize");
        propertyNames.add("poolwaittime");
        propertyNames.add("port");
        propertyNames.add("pseudocolumns");
        propertyNames.add("querypassthrough");
        propertyNames.add("readonly");
        propertyNames.add("readpreference");
        propertyNames.add("replicaset");
        propertyNames.add("rowscandepth");
        propertyNames.add("rtk");
        propertyNames.add("server");
        propertyNames.add("slaveok");
        propertyNames.add("sslclientcert");
        propertyNames.add("sslclientcertpassword");
        propertyNames.add("sslclientcertsubject");
        propertyNames.add("sslclientcerttype");
        propertyNames.add("sslservercert");
        propertyNames.add("supportenhancedsql");
        propertyNames.add("tables");
        propertyNames.add("timeout");
        propertyNames.add("typedetectionscheme");
        propertyNames.add("useconnectionpooling");
        propertyNames.add("user");
        propertyNames.add("usessl");
        propertyNames.add("verbosity");
        propertyNames.add("views");
        // The same list is reused after the merge to copy these extra names from info, so the set
        // and the copy stay in step.
        ArrayList<String> newProps = this.getKnownPropertyNames();
        for (String newProp : newProps) {
            propertyNames.add(newProp);
        }

        // properties stays null for plain and config URLs; only a scheme-qualified URL loads a
        // catalog. That choice later decides whether defaults come from the catalog or from the
        // fixed list of copyProperty calls.
        ConnectionPropertyBase properties = null;
        Properties connectProps = new Properties();
        boolean isConfiguration = false;
        // Stays empty when the URL is exactly one of the prefixes, because the branches below
        // require text after the prefix. For example 'jdbc:mongodb:' alone yields an empty
        // connection string.
        String urlParams = "";
        // Tested before cdataUrlPrefix because config URLs also start with it. With the order
        // reversed, 'jdbc:cdata:mongodb:config:Server=h' would leave 'config:Server=h' as the
        // parameters. Only this branch sets isConfiguration, which changes the name passed to
        // ConfigManager.create.
        if (url.toLowerCase().startsWith(configUrlPrefix)) {
            isConfiguration = true;
            urlParams = url.substring(configUrlPrefix.length());
        } else if (url.toLowerCase().startsWith(cdataUrlPrefix) && url.length() > cdataUrlPrefix.length()) {
            // substring is taken from the original url, not its lowercased copy, so keys and
            // values after the prefix keep their case.
            urlParams = url.substring(cdataUrlPrefix.length());
        } else if (url.toLowerCase().startsWith(mongoUrlPrefix) && url.length() > mongoUrlPrefix.length()) {
            urlParams = url.substring(mongoUrlPrefix.length());
        } else {
            //Check for other URL prefixes
            String lowerUrl = url.toLowerCase();
            // The loop starts at index 1. The first match strips the scheme-qualified prefix,
            // loads the catalog named by the scheme word and stops. At most one of the two
            // prefixes can match a given URL, so the order of the two tests does not change the
            // result.
            for (int i = 1; i < schemes.length; i++) {
                String curMongoPrefix = schemes[i] + ":" + mongoUrlPrefix;
                String curCdataPrefix = schemes[i] + ":" + cdataUrlPrefix;
                if (lowerUrl.startsWith(curMongoPrefix)) {
                    urlParams = url.substring(curMongoPrefix.length());
                    // The loaded catalog is walked with next() further down. It is loaded once per
                    // connect call, so each connection starts from a freshly loaded catalog.
                    properties = PropertyCatalog.load(schemes[i]);
                    break;
                } else if (lowerUrl.startsWith(curCdataPrefix)) {
                    urlParams = url.substring(curCdataPrefix.length());
                    properties = PropertyCatalog.load(schemes[i]);
                    break;
                }
            }
        }

        // Final key/value table handed to ConfigManager. Keys are normalized lower-case names.
        // Values are strings, except InputStream values, which are stored as the stream object
        // itself.
        Hashtable<String, Object> connectionStringProps = new Hashtable<String, Object>();
        // When ConfigManager already knows the parameter text, this whole merge is skipped. info
        // is then never read, connectProps stays empty, and only the pairs parsed from the URL
        // below reach the table.
        if (ConfigManager.getInstance().lookup(urlParams) == null) {

            for (Object infoKey : info.keySet()) {
                // The cast assumes every info key is a String. A non-String key raises
                // ClassCastException here, outside the try block below, so it reaches the caller
                // without being wrapped in DriverException.
                String infoKeyStr = (String) infoKey;
                // Spaces are removed and the key is lowercased for every entry, so 'Auth Database'
                // becomes 'authdatabase' before any other step.
                String infoKeyStrNoSpaces = infoKeyStr.replace(" ", "").toLowerCase();

                // Keys in the _persist_ namespace keep their underscores and are not validated.
                if (infoKeyStrNoSpaces.startsWith("_persist_")) {

                } else {
                    // Underscores are dropped only for keys outside the persist namespace, so
                    // 'SSL_Client_Cert' is validated as 'sslclientcert'. checkPropertyName runs
                    // outside the try block, so whatever it throws for an info key reaches the
                    // caller unwrapped.
                    infoKeyStrNoSpaces = infoKeyStrNoSpaces.replace("_", "");
                    this.checkPropertyName(propertyNames, infoKeyStrNoSpaces.toLowerCase());
                }
                // connectProps keeps the normalized key and the raw value, which may be a
                // non-String object such as an InputStream. This map is later handed to the
                // connection through setDriver.
                connectProps.put(infoKeyStrNoSpaces, info.get(infoKey));
                // In catalog mode every info entry goes straight into the table, including names
                // the catalog does not list. In fixed-list mode an info entry reaches the table
                // only if its name is copied below, so persist-namespace keys from info are left
                // out there.
                if (properties != null) {
                    putValue(connectionStringProps, infoKeyStrNoSpaces, connectProps.get(infoKeyStrNoSpaces));
                }
            }

            if (properties != null) {
                // Walks the catalog until next() returns null. Each listed name is keyed in lower
                // case and takes the caller's value when one is present, else the catalog default.
                // Because putValue ran first, supplied names are rewritten with the same value,
                // and names not supplied gain their defaults.
                while (properties.next() != null) {
                    copyProperty(connectionStringProps, properties.getName(), connectProps, properties.getName().toLowerCase(), properties.getDefaultValue());
                }

            } else {

                // Add driver configuration properties
                copyProperty(connectionStringProps, "AuthDatabase", connectProps, "authdatabase", "");
                // Each call takes the caller's value when connectProps has the lower-case key,
                // otherwise the literal default. An empty-string default still creates an entry,
                // unlike a null default, so every name in this list is present in the table after
                // the merge. For example, no port supplied gives 'port' -> '27017', while info
                // 'Port'='28000' is normalized to 'port' and gives '28000'.
                copyProperty(connectionStringProps, "AuthMechanism", connectProps, "authmechanism", "NONE");
                copyProperty(connectionStringProps, "AutoCache", connectProps, "autocache", "false");
                copyProperty(connectionStringProps, "BatchSize", connectProps, "batchsize", "0");
                copyProperty(connectionStringProps, "CacheConnection", connectProps, "cacheconnection", "");
                copyProperty(connectionStringProps, "CacheDriver", connectProps, "cachedriver", "");
                // The default path contains the literal %APPDATA% token. It is stored here without
                // expansion, as plain text.
                copyProperty(connectionStringProps, "CacheLocation", connectProps, "cachelocation", "%APPDATA%\\Acme\\MongoDB Data Provider");
                copyProperty(connectionStringProps, "CacheMetadata", connectProps, "cachemetadata", "false");
                copyProperty(connectionStringProps, "CacheTolerance", connectProps, "cachetolerance", "600");
                copyProperty(connectionStringProps, "ConnectionLifeTime", connectProps, "connectionlifetime", "0");
                copyProperty(connectionStringProps, "ConnectOnOpen", connectProps, "connectonopen", "false");
                copyProperty(connectionStringProps, "Database", connectProps, "database", "");
                copyProperty(connectionStringProps, "FirewallPassword", connectProps, "firewallpassword", "");
                copyProperty(connectionStringProps, "FirewallPort", connectProps, "firewallport", "");
                copyProperty(connectionStringProps, "FirewallServer", connectProps, "firewallserver", "");
                copyProperty(connectionStringProps, "FirewallType", connectProps, "firewalltype", "NONE");
                copyProperty(connectionStringProps, "FirewallUser", connectProps, "firewalluser", "");
                copyProperty(connectionStringProps, "FlattenArrays", connectProps, "flattenarrays", "");
                copyProperty(connectionStringProps, "FlattenObjects", connectProps, "flattenobjects", "true");
                copyProperty(connectionStringProps, "GenerateSchemaFiles", connectProps, "generateschemafiles", "Never");
                copyProperty(connectionStringProps, "KerberosKDC", connectProps, "kerberoskdc", "");
                copyProperty(connectionStringProps, "KerberosRealm", connectProps, "kerberosrealm", "");
                copyProperty(connectionStringProps, "KerberosSPN", connectProps, "kerberosspn", "");
                copyProperty(connectionStringProps, "Location", connectProps, "location", "%APPDATA%\\Acme\\MongoDB Data Provider\\Schema");
                copyProperty(connectionStringProps, "Logfile", connectProps, "logfile", "");
                copyProperty(connectionStringProps, "MaxLogFileCount", connectProps, "maxlogfilecount", "");
                copyProperty(connectionStringProps, "MaxLogFileSize", connectProps, "maxlogfilesize", "100MB");
                // The maxrows default '-1' and the other literal defaults in this list are
                // repeated in getPropertyInfo. A default changed in one place has to be changed in
                // the other, or tools will report a value that connect does not use.
                copyProperty(connectionStringProps, "MaxRows", connectProps, "maxrows", "-1");
                copyProperty(connectionStringProps, "NoCursorTimeout", connectProps, "nocursortimeout", "false");
                copyProperty(connectionStringProps, "Offline", connectProps, "offline", "false");
                copyProperty(connectionStringProps, "Other", connectProps, "other", "");
                copyProperty(connectionStringProps, "Password", connectProps, "password", "");
                copyProperty(connectionStringProps, "PoolIdleTimeout", connectProps, "poolidletimeout", "");
                // The pool size defaults of 100 and 1 are stored even though useconnectionpooling
                // defaults to 'False', so these entries exist in the table whether or not pooling
                // is turned on.
                copyProperty(connectionStringProps, "PoolMaxSize", connectProps, "poolmaxsize", "100");
                copyProperty(connectionStringProps, "PoolMinSize", connectProps, "poolminsize", "1");
                copyProperty(connectionStringProps, "PoolWaitTime", connectProps, "poolwaittime", "");
                copyProperty(connectionStringProps, "Port", connectProps, "port", "27017");
                copyProperty(connectionStringProps, "PseudoColumns", connectProps, "pseudocolumns", "");
                // Boolean defaults are not written in a uniform case ('False', 'false', 'True').
                // Values are stored exactly as written, with no case normalization.
                copyProperty(connectionStringProps, "QueryPassthrough", connectProps, "querypassthrough", "False");
                copyProperty(connectionStringProps, "Readonly", connectProps, "readonly", "false");
                copyProperty(connectionStringProps, "ReadPreference", connectProps, "readpreference", "");
                copyProperty(connectionStringProps, "ReplicaSet", connectProps, "replicaset", "");
                copyProperty(connectionStringProps, "RowScanDepth", connectProps, "rowscandepth", "100");
                // The rtk default is an empty string. The runtime-key check after URL parsing
                // treats empty as missing, so a key set through setRTK still fills it.
                copyProperty(connectionStringProps, "RTK", connectProps, "rtk", "");
                copyProperty(connectionStringProps, "Server", connectProps, "server", "");
                copyProperty(connectionStringProps, "SlaveOK", connectProps, "slaveok", "false");
                copyProperty(connectionStringProps, "SSLClientCert", connectProps, "sslclientcert", "");
                copyProperty(connectionStringProps, "SSLClientCertPassword", connectProps, "sslclientcertpassword", "");
                // '*' is stored as the client certificate subject even when no client certificate
                // is configured.
                copyProperty(connectionStringProps, "SSLClientCertSubject", connectProps, "sslclientcertsubject", "*");
                copyProperty(connectionStringProps, "SSLClientCertType", connectProps, "sslclientcerttype", "");
                copyProperty(connectionStringProps, "SSLServerCert", connectProps, "sslservercert", "");
                copyProperty(connectionStringProps, "SupportEnhancedSQL", connectProps, "supportenhancedsql", "True");
                copyProperty(connectionStringProps, "Tables", connectProps, "tables", "");
                copyProperty(connectionStringProps, "Timeout", connectProps, "timeout", "60");
                copyProperty(connectionStringProps, "TypeDetectionScheme", connectProps, "typedetectionscheme", "RowScan");
                copyProperty(connectionStringProps, "UseConnectionPooling", connectProps, "useconnectionpooling", "False");
                copyProperty(connectionStringProps, "User", connectProps, "user", "");
                copyProperty(connectionStringProps, "UseSSL", connectProps, "usessl", "false");
                copyProperty(connectionStringProps, "Verbosity", connectProps, "verbosity", "1");
                copyProperty(connectionStringProps, "Views", connectProps, "views", "");
            }
            // Runs in both modes. With a null default, names from getKnownPropertyNames are copied
            // only when the caller supplied them. In catalog mode those entries were already put
            // by putValue, so this rewrites the same value.
            for (String newProp : newProps) {
                copyProperty(connectionStringProps, newProp, connectProps, newProp.toLowerCase(), null);
            }
        }
        // Everything from here on is inside the try. Any exception, including one from
        // checkPropertyName for a bad URL key, is rethrown as DriverException carrying only the
        // original message.
        try {
            // The text after the prefix goes through JdbcUtil.resolveDatabaseName first. Its
            // result, not urlParams, is both parsed here and passed to ConfigManager.create.
            String connectionString = JdbcUtil.resolveDatabaseName(urlParams);
            Hashtable<String, String> urlProps = ConnectionStringParser.parse(connectionString);
            Enumeration<String> de = urlProps.keys();
            while (de.hasMoreElements()) {
                String k = de.nextElement();
                // Only values are trimmed; keys are normalized the same way as info keys. URL
                // pairs are put after the info merge, so they override it: info port 28000
                // together with 'Port=29000' in the URL stores '29000'.
                String v = urlProps.get(k).trim();
                String key = k.replace(" ", "").toLowerCase();

                // Keys in the _persist_ namespace keep their underscores and are not validated.
                if (key.startsWith("_persist_")) {

                } else {
                    // Same underscore stripping and validation as for info keys, so 'Replica_Set'
                    // in the URL and 'replicaset' in info land on one key and the URL value wins.
                    key = key.replace("_", "");
                    this.checkPropertyName(propertyNames, key.toLowerCase());
                }
                connectionStringProps.put(key, v);
            }

            // Precedence for the runtime key: a non-empty rtk from the URL or info wins, and the
            // static key fills in only when the entry is absent or empty. For example, 'RTK=' in
            // the URL is replaced by the setRTK value, while 'RTK=abc' is kept.
            final String rtkString = "rtk";
            if (runtimeKey != null) {
                if (connectionStringProps.get(rtkString) == null || connectionStringProps.get(rtkString).toString().isEmpty()) {
                    connectionStringProps.put(rtkString, runtimeKey);
                }
            }

            // Config URLs are created under the name 'Driver Config' and all others under
            // driverName. The table passed in is the merged result built above, and the cast
            // requires create to return a ConnectionConfig.
            ConnectionConfig config = (ConnectionConfig) ConfigManager.getInstance().create((isConfiguration ? "Driver Config" : driverName), connectionString, connectionStringProps);
            // The driver, the normalized info map and the original, unmodified URL are attached
            // before the connection is returned, so a caller never receives one without them.
            MongoDBConnection conn = new MongoDBConnection(config);
            conn.setDriver(this, connectProps);
            conn.setUrl(url);
            return conn;
        } catch (Exception ex) {
            throw new DriverException(ex.getMessage());
        }
    }

    @Override
    public int getMajorVersion() {
        // Both getMajorVersion and getMinorVersion return 0, so tools reading the version through
        // the Driver interface see 0.0.
        return 0;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        // A null info is replaced with an empty Properties, so every info.getProperty call below
        // falls back to its literal default.
        if (info == null) {
            info = new Properties();
        }

        // Same prefix stripping as in connect. url is lowercased without a null check, so a null
        // url throws NullPointerException here.
        String urlParams = "";
        if (url.toLowerCase().startsWith(cdataUrlPrefix) && url.length() > cdataUrlPrefix.length()) {
            urlParams = url.substring(cdataUrlPrefix.length());
        } else if (url.toLowerCase().startsWith(mongoUrlPrefix) && url.length() > mongoUrlPrefix.length()) {
            urlParams = url.substring(mongoUrlPrefix.length());
        } else {
            //Check for other URL prefixes
            String lowerUrl = url.toLowerCase();
            // A scheme-qualified URL returns the catalog's listing straight away; info and any
            // key=value pairs in the URL are not consulted on that path.
            for (int i = 1; i < schemes.length; i++) {
                String curMongoPrefix = schemes[i] + ":" + mongoUrlPrefix;
                String curCdataPrefix = schemes[i] + ":" + cdataUrlPrefix;
                if (lowerUrl.startsWith(curMongoPrefix)
                        || lowerUrl.startsWith(curCdataPrefix)) {
                    return this.buildPropertyInfo(PropertyCatalog.load(schemes[i]));
                }
            }
        }
        Hashtable<String, String> urlProps = new Hashtable<String, String>();
        // Unlike the lowercased tests above, these startsWith checks are case-sensitive, so URL
        // parameters are parsed only when the prefix is written in lower case.
        // 'JDBC:MongoDB:Server=h' yields no URL values, and every entry falls back to info or the
        // defaults.
        if (url != null && (url.startsWith(mongoUrlPrefix)
                || url.startsWith(cdataUrlPrefix)
                )) {
            try {
                // A parse failure becomes a DriverException carrying only the message, as in
                // connect.
                String connectionString = JdbcUtil.resolveDatabaseName(urlParams);
                urlProps = ConnectionStringParser.parse(connectionString);
            } catch (Exception ex) {
                throw new DriverException(ex.getMessage());
            }
        }

        // URL values keyed by normalized name. An entry whose name is not in the fixed list below
        // is never read, so it does not appear in the result.
        Hashtable<String, ConnectionProperty> props = new Hashtable<String, ConnectionProperty>();
        Enumeration<String> de = urlProps.keys();
        while (de.hasMoreElements()) {
            String k = de.nextElement();
            String v = urlProps.get(k).trim();
            // Keys drop spaces and are lowercased to match the lookups below, so "Server=" and
            // "server=" both supply the value.
            props.put(k.replace(" ", "").toLowerCase(), new ConnectionProperty(k, v, false, null, null));
        }
        // Entries in the order they are added, which is the order of the returned array. Each
        // block below follows one pattern: look up info by the lower-case name with a literal
        // default, then prefer a matching URL entry.
        List<ConnectionProperty> propList = new ArrayList<ConnectionProperty>();
            // Scratch variables reused by every block. Each block resets name, defaultValue,
            // description, choices, required and j, so no value from the previous property carries
            // forward.
            String name = "";
            String defaultValue = "";
            String value = "";
            String description = null;
            String desc = "";
            String[] choices = null;
            boolean required = true;
            String j = "";

            name = "Server";
            // info is read by its exact lower-case key. Properties lookups are case-sensitive, so
            // an info entry named 'Server' is not found and the default is used instead.
            defaultValue = (info.getProperty("server", "")).toString();
            description = "The host name or IP address of the server hosting the MongoDB database.";
            // "".split(",") yields one empty element, and the length==1 test below turns that into
            // null choices, meaning free text. A list such as the AuthMechanism one splits into
            // several items and is kept; a list with a single option would also become null.
            choices = "".split(",");
            required = true;
            j = name.toLowerCase();
            ConnectionProperty server;
            // A URL value wins over info. The parsed entry is reused and keeps its value; only its
            // name, description, required flag and choices are replaced. Replacing the name also
            // swaps the raw URL key, so 'SERVER=h' is reported as 'Server'.
            if (props.containsKey(j)) {
                server = props.get(j);
                server.description = description;
                server.propertyName = name;
                server.required = required;
                server.choices = (choices.length == 1 ? null : choices);
            } else {
                // Without a URL value, the new entry takes the info value or the literal default
                // as its value.
                server = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(server);


            name = "User";
            defaultValue = (info.getProperty("user", "")).toString();
            description = "The username used to authenticate with MongoDB.";
            choices = "".split(",");
            // User and Password are reported as optional; Server, Port and Database are the
            // entries flagged required.
            required = false;
            j = name.toLowerCase();
            ConnectionProperty user;
            if (props.containsKey(j)) {
                user = props.get(j);
                user.description = description;
                user.propertyName = name;
                user.required = required;
                user.choices = (choices.length == 1 ? null : choices);
            } else {
                user = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(user);


            name = "Password";
            // Whatever password is supplied through info or the URL is copied as plain text into
            // the reported value field.
            defaultValue = (info.getProperty("password", "")).toString();
            description = "The password used to authenticate with MongoDB.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty password;
            if (props.containsKey(j)) {
                password = props.get(j);
                password.description = description;
                password.propertyName = name;
                password.required = required;
                password.choices = (choices.length == 1 ? null : choices);
            } else {
                password = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(password);


            name = "Port";
            // '27017' is the same literal default that connect stores for port.
            defaultValue = (info.getProperty("port", "27017")).toString();
            description = "The port for the MongoDB database.";
            choices = "".split(",");
            required = true;
            j = name.toLowerCase();
            ConnectionProperty port;
            if (props.containsKey(j)) {
                port = props.get(j);
                port.description = description;
                port.propertyName = name;
                port.required = required;
                port.choices = (choices.length == 1 ? null : choices);
            } else {
                port = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(port);


            name = "AuthDatabase";
            defaultValue = (info.getProperty("authdatabase", "")).toString();
            description = "The name of the MongoDB database for authentication.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty authdatabase;
            if (props.containsKey(j)) {
                authdatabase = props.get(j);
                authdatabase.description = description;
                authdatabase.propertyName = name;
                authdatabase.required = required;
                authdatabase.choices = (choices.length == 1 ? null : choices);
            } else {
                authdatabase = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(authdatabase);


            name = "AuthMechanism";
            defaultValue = (info.getProperty("authmechanism", "NONE")).toString();
            description = "The authentication mechanism that MongoDB will use to authenticate the connection.";
            // Six comma-separated options become the choices array, since the split has more than
            // one element. The default 'NONE' is one of them.
            choices = "MONGODB-CR,SCRAM-SHA-1,SCRAM-SHA-256,PLAIN,GSSAPI,NONE".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty authmechanism;
            if (props.containsKey(j)) {
                authmechanism = props.get(j);
                authmechanism.description = description;
                authmechanism.propertyName = name;
                authmechanism.required = required;
                authmechanism.choices = (choices.length == 1 ? null : choices);
            } else {
                authmechanism = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(authmechanism);


            name = "UseSSL";
            defaultValue = (info.getProperty("usessl", "false")).toString();
            description = "This field sets whether SSL is enabled.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty usessl;
            if (props.containsKey(j)) {
                usessl = props.get(j);
                usessl.description = description;
                usessl.propertyName = name;
                usessl.required = required;
                usessl.choices = (choices.length == 1 ? null : choices);
            } else {
                usessl = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(usessl);


            name = "Database";
            defaultValue = (info.getProperty("database", "")).toString();
            description = "The name of the MongoDB database.";
            choices = "".split(",");
            // Database is flagged required alongside Server and Port. The flag only describes the
            // property; this method rejects nothing when it is empty.
            required = true;
            j = name.toLowerCase();
            ConnectionProperty database;
            if (props.containsKey(j)) {
                database = props.get(j);
                database.description = description;
                database.propertyName = name;
                database.required = required;
                database.choices = (choices.length == 1 ? null : choices);
            } else {
                database = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(database);


            name = "ReplicaSet";
            defaultValue = (info.getProperty("replicaset", "")).toString();
            // ReplicaSet is free text with no choices. The comma-separated server list it
            // describes is reported as one string, not split.
            description = "This property allows you to specify multiple servers in addition to the one configured in Server and Port . Specify both a server name and port; separate servers with a comma.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty replicaset;
            if (props.containsKey(j)) {
                replicaset = props.get(j);
                replicaset.description = description;
                replicaset.propertyName = name;
                replicaset.required = required;
                replicaset.choices = (choices.length == 1 ? null : choices);
            } else {
                replicaset = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(replicaset);


            name = "SSLClientCert";
            defaultValue = (info.getProperty("sslclientcert", "")).toString();
            description = "The TLS/SSL client certificate store for SSL Client Authentication (2-way SSL).";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty sslclientcert;
            if (props.containsKey(j)) {
                sslclientcert = props.get(j);
                sslclientcert.description = description;
                sslclientcert.propertyName = name;
                sslclientcert.required = required;
                sslclientcert.choices = (choices.length == 1 ? null : choices);
            } else {
                sslclientcert = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(sslclientcert);


            name = "SSLClientCertType";
            defaultValue = (info.getProperty("sslclientcerttype", "")).toString();
            description = "The type of key store containing the TLS/SSL client certificate.";
            // The certificate store type list gives sixteen choices. Values outside the list are
            // not rejected here, because choices are only reported to the caller.
            choices = "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty sslclientcerttype;
            if (props.containsKey(j)) {
                sslclientcerttype = props.get(j);
                sslclientcerttype.description = description;
                sslclientcerttype.propertyName = name;
                sslclientcerttype.required = required;
                sslclientcerttype.choices = (choices.length == 1 ? null : choices);
            } else {
                sslclientcerttype = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(sslclientcerttype);


            name = "SSLClientCertPassword";
            defaultValue = (info.getProperty("sslclientcertpassword", "")).toString();
            description = "The password for the TLS/SSL client certificate.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty sslclientcertpassword;
            if (props.containsKey(j)) {
                sslclientcertpassword = props.get(j);
                sslclientcertpassword.description = description;
                sslclientcertpassword.propertyName = name;
                sslclientcertpassword.required = required;
                sslclientcertpassword.choices = (choices.length == 1 ? null : choices);
            } else {
                sslclientcertpassword = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(sslclientcertpassword);


            name = "SSLClientCertSubject";
            // '*' is the fallback subject, matching the default connect stores.
            defaultValue = (info.getProperty("sslclientcertsubject", "*")).toString();
            description = "The subject of the TLS/SSL client certificate.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty sslclientcertsubject;
            if (props.containsKey(j)) {
                sslclientcertsubject = props.get(j);
                sslclientcertsubject.description = description;
                sslclientcertsubject.propertyName = name;
                sslclientcertsubject.required = required;
                sslclientcertsubject.choices = (choices.length == 1 ? null : choices);
            } else {
                sslclientcertsubject = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(sslclientcertsubject);


            name = "AutoCache";
            defaultValue = (info.getProperty("autocache", "false")).toString();
            // AutoCache defaults to 'false'. The cache-related entries that follow take their
            // defaults from the same literals connect uses.
            description = "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty autocache;
            if (props.containsKey(j)) {
                autocache = props.get(j);
                autocache.description = description;
                autocache.propertyName = name;
                autocache.required = required;
                autocache.choices = (choices.length == 1 ? null : choices);
            } else {
                autocache = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(autocache);


            name = "CacheConnection";
            defaultValue = (info.getProperty("cacheconnection", "")).toString();
            description = "The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty cacheconnection;
            if (props.containsKey(j)) {
                cacheconnection = props.get(j);
                cacheconnection.description = description;
                cacheconnection.propertyName = name;
                cacheconnection.required = required;
                cacheconnection.choices = (choices.length == 1 ? null : choices);
            } else {
                cacheconnection = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(cacheconnection);


            name = "CacheDriver";
            defaultValue = (info.getProperty("cachedriver", "")).toString();
            description = "The database driver to be used to cache data.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty cachedriver;
            if (props.containsKey(j)) {
                cachedriver = props.get(j);
                cachedriver.description = description;
                cachedriver.propertyName = name;
                cachedriver.required = required;
                cachedriver.choices = (choices.length == 1 ? null : choices);
            } else {
                cachedriver = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(cachedriver);


            name = "CacheLocation";
            // The default path keeps the literal %APPDATA% token, matching connect.
            defaultValue = (info.getProperty("cachelocation", "%APPDATA%\\Acme\\MongoDB Data Provider")).toString();
            description = "Specifies the path to the cache when caching to a file.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty cachelocation;
            if (props.containsKey(j)) {
                cachelocation = props.get(j);
                cachelocation.description = description;
                cachelocation.propertyName = name;
                cachelocation.required = required;
                cachelocation.choices = (choices.length == 1 ? null : choices);
            } else {
                cachelocation = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(cachelocation);


            name = "CacheMetadata";
            defaultValue = (info.getProperty("cachemetadata", "false")).toString();
            description = "This property determines whether or not to cache the table metadata to a file store.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty cachemetadata;
            if (props.containsKey(j)) {
                cachemetadata = props.get(j);
                cachemetadata.description = description;
                cachemetadata.propertyName = name;
                cachemetadata.required = required;
                cachemetadata.choices = (choices.length == 1 ? null : choices);
            } else {
                cachemetadata = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(cachemetadata);


            name = "CacheTolerance";
            defaultValue = (info.getProperty("cachetolerance", "600")).toString();
            description = "The tolerance for stale data in the cache specified in seconds when using AutoCache .";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty cachetolerance;
            if (props.containsKey(j)) {
                cachetolerance = props.get(j);
                cachetolerance.description = description;
                cachetolerance.propertyName = name;
                cachetolerance.required = required;
                cachetolerance.choices = (choices.length == 1 ? null : choices);
            } else {
                cachetolerance = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(cachetolerance);


            name = "Offline";
            // Offline defaults to 'false', the same as in connect.
            defaultValue = (info.getProperty("offline", "false")).toString();
            description = "Use offline mode to get the data from the cache instead of the live source.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty offline;
            if (props.containsKey(j)) {
                offline = props.get(j);
                offline.description = description;
                offline.propertyName = name;
                offline.required = required;
                offline.choices = (choices.length == 1 ? null : choices);
            } else {
                offline = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(offline);


            name = "FirewallType";
            defaultValue = (info.getProperty("firewalltype", "NONE")).toString();
            description = "The protocol used by a proxy-based firewall.";
            // Four firewall protocols are offered as choices, with 'NONE' as the default.
            choices = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty firewalltype;
            if (props.containsKey(j)) {
                firewalltype = props.get(j);
                firewalltype.description = description;
                firewalltype.propertyName = name;
                firewalltype.required = required;
                firewalltype.choices = (choices.length == 1 ? null : choices);
            } else {
                firewalltype = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(firewalltype);


            name = "FirewallServer";
            defaultValue = (info.getProperty("firewallserver", "")).toString();
            description = "The name or IP address of a proxy-based firewall.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty firewallserver;
            if (props.containsKey(j)) {
                firewallserver = props.get(j);
                firewallserver.description = description;
                firewallserver.propertyName = name;
                firewallserver.required = required;
                firewallserver.choices = (choices.length == 1 ? null : choices);
            } else {
                firewallserver = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(firewallserver);


            name = "FirewallUser";
            defaultValue = (info.getProperty("firewalluser", "")).toString();
            description = "The user name to use to authenticate with a proxy-based firewall.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty firewalluser;
            if (props.containsKey(j)) {
                firewalluser = props.get(j);
                firewalluser.description = description;
                firewalluser.propertyName = name;
                firewalluser.required = required;
                firewalluser.choices = (choices.length == 1 ? null : choices);
            } else {
                firewalluser = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(firewalluser);


            name = "FirewallPassword";
            defaultValue = (info.getProperty("firewallpassword", "")).toString();
            description = "A password used to authenticate to a proxy-based firewall.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty firewallpassword;
            if (props.containsKey(j)) {
                firewallpassword = props.get(j);
                firewallpassword.description = description;
                firewallpassword.propertyName = name;
                firewallpassword.required = required;
                firewallpassword.choices = (choices.length == 1 ? null : choices);
            } else {
                firewallpassword = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(firewallpassword);


            name = "FirewallPort";
            defaultValue = (info.getProperty("firewallport", "")).toString();
            description = "The TCP port for a proxy-based firewall.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty firewallport;
            if (props.containsKey(j)) {
                firewallport = props.get(j);
                firewallport.description = description;
                firewallport.propertyName = name;
                firewallport.required = required;
                firewallport.choices = (choices.length == 1 ? null : choices);
            } else {
                firewallport = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(firewallport);


            name = "KerberosKDC";
            // The three Kerberos entries all default to an empty string and have no choices, so
            // each is reported as free text.
            defaultValue = (info.getProperty("kerberoskdc", "")).toString();
            description = "The Kerberos Key Distribution Center (KDC) service used to authenticate the user.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty kerberoskdc;
            if (props.containsKey(j)) {
                kerberoskdc = props.get(j);
                kerberoskdc.description = description;
                kerberoskdc.propertyName = name;
                kerberoskdc.required = required;
                kerberoskdc.choices = (choices.length == 1 ? null : choices);
            } else {
                kerberoskdc = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(kerberoskdc);


            name = "KerberosRealm";
            defaultValue = (info.getProperty("kerberosrealm", "")).toString();
            description = "The Kerberos Realm used to authenticate the user with.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty kerberosrealm;
            if (props.containsKey(j)) {
                kerberosrealm = props.get(j);
                kerberosrealm.description = description;
                kerberosrealm.propertyName = name;
                kerberosrealm.required = required;
                kerberosrealm.choices = (choices.length == 1 ? null : choices);
            } else {
                kerberosrealm = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(kerberosrealm);


            name = "KerberosSPN";
            defaultValue = (info.getProperty("kerberosspn", "")).toString();
            description = "The Service Principal Name for the Kerberos Domain Controller.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty kerberosspn;
            if (props.containsKey(j)) {
                kerberosspn = props.get(j);
                kerberosspn.description = description;
                kerberosspn.propertyName = name;
                kerberosspn.required = required;
                kerberosspn.choices = (choices.length == 1 ? null : choices);
            } else {
                kerberosspn = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(kerberosspn);


            name = "Logfile";
            defaultValue = (info.getProperty("logfile", "")).toString();
            description = "A path to the log file.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty logfile;
            if (props.containsKey(j)) {
                logfile = props.get(j);
                logfile.description = description;
                logfile.propertyName = name;
                logfile.required = required;
                logfile.choices = (choices.length == 1 ? null : choices);
            } else {
                logfile = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(logfile);


            name = "MaxLogFileCount";
            // An empty default is reported for the log file count, as connect stores it.
            defaultValue = (info.getProperty("maxlogfilecount", "")).toString();
            description = "A string specifying the maximum file count of log files. When the limit is hit, a new log is created in the same folder with the date and time appended to the end and the oldest log file will be deleted.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty maxlogfilecount;
            if (props.containsKey(j)) {
                maxlogfilecount = props.get(j);
                maxlogfilecount.description = description;
                maxlogfilecount.propertyName = name;
                maxlogfilecount.required = required;
                maxlogfilecount.choices = (choices.length == 1 ? null : choices);
            } else {
                maxlogfilecount = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(maxlogfilecount);


            name = "MaxLogFileSize";
            // '100MB' is a text default, reported as written with no unit parsing.
            defaultValue = (info.getProperty("maxlogfilesize", "100MB")).toString();
            description = "A string specifying the maximum size in bytes for a log file (for example, 10 MB). When the limit is hit, a new log is created in the same folder with the date and time appended to the end.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty maxlogfilesize;
            if (props.containsKey(j)) {
                maxlogfilesize = props.get(j);
                maxlogfilesize.description = description;
                maxlogfilesize.propertyName = name;
                maxlogfilesize.required = required;
                maxlogfilesize.choices = (choices.length == 1 ? null : choices);
            } else {
                maxlogfilesize = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(maxlogfilesize);


            name = "Verbosity";
            defaultValue = (info.getProperty("verbosity", "1")).toString();
            description = "The verbosity level that determines the amount of detail included in the log file.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty verbosity;
            if (props.containsKey(j)) {
                verbosity = props.get(j);
                verbosity.description = description;
                verbosity.propertyName = name;
                verbosity.required = required;
                verbosity.choices = (choices.length == 1 ? null : choices);
            } else {
                verbosity = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(verbosity);


            name = "BatchSize";
            // BatchSize defaults to '0', as connect stores it.
            defaultValue = (info.getProperty("batchsize", "0")).toString();
            description = "The maximum size of each batch operation to submit.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty batchsize;
            if (props.containsKey(j)) {
                batchsize = props.get(j);
                batchsize.description = description;
                batchsize.propertyName = name;
                batchsize.required = required;
                batchsize.choices = (choices.length == 1 ? null : choices);
            } else {
                batchsize = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(batchsize);


            name = "ConnectionLifeTime";
            defaultValue = (info.getProperty("connectionlifetime", "0")).toString();
            description = "The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty connectionlifetime;
            if (props.containsKey(j)) {
                connectionlifetime = props.get(j);
                connectionlifetime.description = description;
                connectionlifetime.propertyName = name;
                connectionlifetime.required = required;
                connectionlifetime.choices = (choices.length == 1 ? null : choices);
            } else {
                connectionlifetime = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(connectionlifetime);


            name = "ConnectOnOpen";
            defaultValue = (info.getProperty("connectonopen", "false")).toString();
            description = "This property species whether to connect to the MongoDB when the connection is opened.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty connectonopen;
            if (props.containsKey(j)) {
                connectonopen = props.get(j);
                connectonopen.description = description;
                connectonopen.propertyName = name;
                connectonopen.required = required;
                connectonopen.choices = (choices.length == 1 ? null : choices);
            } else {
                connectonopen = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(connectonopen);


            name = "FlattenArrays";
            // FlattenArrays has an empty default, while FlattenObjects below defaults to 'true'.
            defaultValue = (info.getProperty("flattenarrays", "")).toString();
            description = "By default, nested arrays are returned as strings of JSON. The FlattenArrays property can be used to flatten the elements of nested arrays into columns of their own. Set FlattenArrays to the number of elements you want to return from nested arrays.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty flattenarrays;
            if (props.containsKey(j)) {
                flattenarrays = props.get(j);
                flattenarrays.description = description;
                flattenarrays.propertyName = name;
                flattenarrays.required = required;
                flattenarrays.choices = (choices.length == 1 ? null : choices);
            } else {
                flattenarrays = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(flattenarrays);


            name = "FlattenObjects";
            defaultValue = (info.getProperty("flattenobjects", "true")).toString();
            description = "Set FlattenObjects to true to flatten object properties into columns of their own. Otherwise, objects nested in arrays are returned as strings of JSON.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty flattenobjects;
            if (props.containsKey(j)) {
                flattenobjects = props.get(j);
                flattenobjects.description = description;
                flattenobjects.propertyName = name;
                flattenobjects.required = required;
                flattenobjects.choices = (choices.length == 1 ? null : choices);
            } else {
                flattenobjects = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(flattenobjects);


            name = "GenerateSchemaFiles";
            defaultValue = (info.getProperty("generateschemafiles", "Never")).toString();
            description = "Indicates the user preference as to when schemas should be generated and saved.";
            // Three options are listed; 'Never' is the default, the same literal that connect
            // stores.
            choices = "Never,OnUse,OnStart".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty generateschemafiles;
            if (props.containsKey(j)) {
                generateschemafiles = props.get(j);
                generateschemafiles.description = description;
                generateschemafiles.propertyName = name;
                generateschemafiles.required = required;
                generateschemafiles.choices = (choices.length == 1 ? null : choices);
            } else {
                generateschemafiles = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(generateschemafiles);


            name = "MaxRows";
            // '-1' is the same literal default that connect stores for maxrows.
            defaultValue = (info.getProperty("maxrows", "-1")).toString();
            description = "Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty maxrows;
            if (props.containsKey(j)) {
                maxrows = props.get(j);
                maxrows.description = description;
                maxrows.propertyName = name;
                maxrows.required = required;
                maxrows.choices = (choices.length == 1 ? null : choices);
            } else {
                maxrows = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(maxrows);


            name = "NoCursorTimeout";
            defaultValue = (info.getProperty("nocursortimeout", "false")).toString();
            description = "The server normally times out idle cursors after an inactivity period (10 minutes) to prevent excess memory use. Set this option to prevent that.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty nocursortimeout;
            if (props.containsKey(j)) {
                nocursortimeout = props.get(j);
                nocursortimeout.description = description;
                nocursortimeout.propertyName = name;
                nocursortimeout.required = required;
                nocursortimeout.choices = (choices.length == 1 ? null : choices);
            } else {
                nocursortimeout = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(nocursortimeout);


            name = "Other";
            defaultValue = (info.getProperty("other", "")).toString();
            description = "These hidden properties are used only in specific use cases.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty other;
            if (props.containsKey(j)) {
                other = props.get(j);
                other.description = description;
                other.propertyName = name;
                other.required = required;
                other.choices = (choices.length == 1 ? null : choices);
            } else {
                other = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(other);


            name = "PoolIdleTimeout";
            defaultValue = (info.getProperty("poolidletimeout", "")).toString();
            description = "The allowed idle time for a connection before it is closed.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty poolidletimeout;
            if (props.containsKey(j)) {
                poolidletimeout = props.get(j);
                poolidletimeout.description = description;
                poolidletimeout.propertyName = name;
                poolidletimeout.required = required;
                poolidletimeout.choices = (choices.length == 1 ? null : choices);
            } else {
                poolidletimeout = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(poolidletimeout);


            name = "PoolMaxSize";
            defaultValue = (info.getProperty("poolmaxsize", "100")).toString();
            description = "The maximum connections in the pool.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty poolmaxsize;
            if (props.containsKey(j)) {
                poolmaxsize = props.get(j);
                poolmaxsize.description = description;
                poolmaxsize.propertyName = name;
                poolmaxsize.required = required;
                poolmaxsize.choices = (choices.length == 1 ? null : choices);
            } else {
                poolmaxsize = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(poolmaxsize);


            name = "PoolMinSize";
            defaultValue = (info.getProperty("poolminsize", "1")).toString();
            description = "The minimum number of connections in the pool.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty poolminsize;
            if (props.containsKey(j)) {
                poolminsize = props.get(j);
                poolminsize.description = description;
                poolminsize.propertyName = name;
                poolminsize.required = required;
                poolminsize.choices = (choices.length == 1 ? null : choices);
            } else {
                poolminsize = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(poolminsize);


            name = "PoolWaitTime";
            defaultValue = (info.getProperty("poolwaittime", "")).toString();
            description = "The max seconds to wait for an available connection.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty poolwaittime;
            if (props.containsKey(j)) {
                poolwaittime = props.get(j);
                poolwaittime.description = description;
                poolwaittime.propertyName = name;
                poolwaittime.required = required;
                poolwaittime.choices = (choices.length == 1 ? null : choices);
            } else {
                poolwaittime = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(poolwaittime);


            name = "PseudoColumns";
            defaultValue = (info.getProperty("pseudocolumns", "")).toString();
            description = "This property indicates whether or not to include pseudo columns as columns to the table.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty pseudocolumns;
            if (props.containsKey(j)) {
                pseudocolumns = props.get(j);
                pseudocolumns.description = description;
                pseudocolumns.propertyName = name;
                pseudocolumns.required = required;
                pseudocolumns.choices = (choices.length == 1 ? null : choices);
            } else {
                pseudocolumns = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(pseudocolumns);


            name = "QueryPassthrough";
            defaultValue = (info.getProperty("querypassthrough", "False")).toString();
            description = "This option passes the query to MongoDB as-is.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty querypassthrough;
            if (props.containsKey(j)) {
                querypassthrough = props.get(j);
                querypassthrough.description = description;
                querypassthrough.propertyName = name;
                querypassthrough.required = required;
                querypassthrough.choices = (choices.length == 1 ? null : choices);
            } else {
                querypassthrough = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(querypassthrough);


            name = "Readonly";
            defaultValue = (info.getProperty("readonly", "false")).toString();
            description = "You can use this property to enforce read-only access to MongoDB from the provider.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty readonly;
            if (props.containsKey(j)) {
                readonly = props.get(j);
                readonly.description = description;
                readonly.propertyName = name;
                readonly.required = required;
                readonly.choices = (choices.length == 1 ? null : choices);
            } else {
                readonly = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(readonly);


            name = "ReadPreference";
            defaultValue = (info.getProperty("readpreference", "")).toString();
            // The accepted values appear only in the description text. choices is empty, so tools
            // show this as free text.
            description = "Set this to a strategy for reading from a replica set. Accepted values are primary, primaryPreferred, secondary, secondaryPreferred, and nearest.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty readpreference;
            if (props.containsKey(j)) {
                readpreference = props.get(j);
                readpreference.description = description;
                readpreference.propertyName = name;
                readpreference.required = required;
                readpreference.choices = (choices.length == 1 ? null : choices);
            } else {
                readpreference = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(readpreference);


            name = "RowScanDepth";
            defaultValue = (info.getProperty("rowscandepth", "100")).toString();
            description = "The maximum number of rows to scan to look for the columns available in a table. Set this property to  gain more control over how the provider applies data types to collections.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty rowscandepth;
            if (props.containsKey(j)) {
                rowscandepth = props.get(j);
                rowscandepth.description = description;
                rowscandepth.propertyName = name;
                rowscandepth.required = required;
                rowscandepth.choices = (choices.length == 1 ? null : choices);
            } else {
                rowscandepth = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(rowscandepth);


            name = "RTK";
            // RTK here reflects only info and the URL. The static key from setRTK is not
            // consulted, so a key set that way is not reported.
            defaultValue = (info.getProperty("rtk", "")).toString();
            description = "The runtime key used for licensing.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty rtk;
            if (props.containsKey(j)) {
                rtk = props.get(j);
                rtk.description = description;
                rtk.propertyName = name;
                rtk.required = required;
                rtk.choices = (choices.length == 1 ? null : choices);
            } else {
                rtk = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(rtk);


            name = "SlaveOK";
            defaultValue = (info.getProperty("slaveok", "false")).toString();
            description = "This property sets whether the provider is allowed to read from secondary (slave) servers.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty slaveok;
            if (props.containsKey(j)) {
                slaveok = props.get(j);
                slaveok.description = description;
                slaveok.propertyName = name;
                slaveok.required = required;
                slaveok.choices = (choices.length == 1 ? null : choices);
            } else {
                slaveok = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(slaveok);


            name = "SSLServerCert";
            defaultValue = (info.getProperty("sslservercert", "")).toString();
            description = "The certificate to be accepted from the server when connecting using TLS/SSL.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty sslservercert;
            if (props.containsKey(j)) {
                sslservercert = props.get(j);
                sslservercert.description = description;
                sslservercert.propertyName = name;
                sslservercert.required = required;
                sslservercert.choices = (choices.length == 1 ? null : choices);
            } else {
                sslservercert = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(sslservercert);


            name = "SupportEnhancedSQL";
            defaultValue = (info.getProperty("supportenhancedsql", "True")).toString();
            description = "This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty supportenhancedsql;
            if (props.containsKey(j)) {
                supportenhancedsql = props.get(j);
                supportenhancedsql.description = description;
                supportenhancedsql.propertyName = name;
                supportenhancedsql.required = required;
                supportenhancedsql.choices = (choices.length == 1 ? null : choices);
            } else {
                supportenhancedsql = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(supportenhancedsql);


            name = "Timeout";
            defaultValue = (info.getProperty("timeout", "60")).toString();
            description = "The value in seconds until the timeout error is thrown, canceling the operation.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty timeout;
            if (props.containsKey(j)) {
                timeout = props.get(j);
                timeout.description = description;
                timeout.propertyName = name;
                timeout.required = required;
                timeout.choices = (choices.length == 1 ? null : choices);
            } else {
                timeout = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(timeout);


            name = "TypeDetectionScheme";
            defaultValue = (info.getProperty("typedetectionscheme", "RowScan")).toString();
            // The scheme is comma-separated text, but choices is empty, so no option list is
            // offered and the value is free text.
            description = "Comma-separated options for how the provider will scan the data to determine the fields and datatypes in each document collection.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty typedetectionscheme;
            if (props.containsKey(j)) {
                typedetectionscheme = props.get(j);
                typedetectionscheme.description = description;
                typedetectionscheme.propertyName = name;
                typedetectionscheme.required = required;
                typedetectionscheme.choices = (choices.length == 1 ? null : choices);
            } else {
                typedetectionscheme = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(typedetectionscheme);


            name = "UseConnectionPooling";
            // 'False' is written with a capital F, the same literal that connect stores.
            defaultValue = (info.getProperty("useconnectionpooling", "False")).toString();
            description = "This property enables connection pooling.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty useconnectionpooling;
            if (props.containsKey(j)) {
                useconnectionpooling = props.get(j);
                useconnectionpooling.description = description;
                useconnectionpooling.propertyName = name;
                useconnectionpooling.required = required;
                useconnectionpooling.choices = (choices.length == 1 ? null : choices);
            } else {
                useconnectionpooling = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(useconnectionpooling);


            name = "Location";
            // The schema location default keeps the literal %APPDATA% token, matching connect.
            defaultValue = (info.getProperty("location", "%APPDATA%\\Acme\\MongoDB Data Provider\\Schema")).toString();
            description = "A path to the directory that contains the schema files defining tables, views, and stored procedures.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty location;
            if (props.containsKey(j)) {
                location = props.get(j);
                location.description = description;
                location.propertyName = name;
                location.required = required;
                location.choices = (choices.length == 1 ? null : choices);
            } else {
                location = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(location);


            name = "Tables";
            defaultValue = (info.getProperty("tables", "")).toString();
            // Tables and Views take comma-separated names as one free-text value; neither offers
            // choices.
            description = "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty tables;
            if (props.containsKey(j)) {
                tables = props.get(j);
                tables.description = description;
                tables.propertyName = name;
                tables.required = required;
                tables.choices = (choices.length == 1 ? null : choices);
            } else {
                tables = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(tables);


            name = "Views";
            defaultValue = (info.getProperty("views", "")).toString();
            description = "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.";
            choices = "".split(",");
            required = false;
            j = name.toLowerCase();
            ConnectionProperty views;
            if (props.containsKey(j)) {
                views = props.get(j);
                views.description = description;
                views.propertyName = name;
                views.required = required;
                views.choices = (choices.length == 1 ? null : choices);
            } else {
                views = new ConnectionProperty(name, defaultValue, required, description,
                        (choices.length == 1 ? null : choices));
            }
            propList.add(views);


            List<DriverPropertyInfo> dpis = new ArrayList<DriverPropertyInfo>();
            // Converts the entries in list order. Entries reused from the URL carry the URL's
            // value; the others carry the info value or the default.
            for (int i = 0; i < propList.size(); i++) {
                ConnectionProperty cp = propList.get(i);
                String propName = cp.propertyName;
                // 'User' and 'Password' are reported with a trailing space, as 'User ' and
                // 'Password '. connect strips spaces from keys, so a tool that feeds these names
                // back still reaches 'user' and 'password'.
                if (propName.equalsIgnoreCase("user")) {
                    propName += " ";
                } else if (propName.equalsIgnoreCase("password")) {
                    propName += " ";
                }
                dpis.add(this.createPropertyInfo(propName, cp.value, cp.required, cp.description, cp.choices));
            }
            return dpis.toArray(new DriverPropertyInfo[0]);
    }

    /**
     * Used for scheme-qualified URLs. It steps through the catalog with next() until that returns
     * null. required is true only for the exact lower-case text 'true'. Choices are split only
     * when the text contains a comma: 'A,B' gives two choices and 'A' gives null, matching the
     * single-element rule in getPropertyInfo.
     */
    private DriverPropertyInfo[] buildPropertyInfo(ConnectionPropertyBase properties) {
        List<DriverPropertyInfo> dpis = new ArrayList<DriverPropertyInfo>();
        while (properties.next() != null) {
            dpis.add(createPropertyInfo(properties.getName(), properties.getDefaultValue(), properties.getRequired().equals("true"), properties.getDescription(), properties.getChoices().indexOf(",") > -1 ? properties.getChoices().split(",") : null));
        }
        return dpis.toArray(new DriverPropertyInfo[dpis.size()]);
    }

    /**
     * Mutable holder for one reported property. Its fields are public so getPropertyInfo can
     * relabel an entry parsed from the URL in place. As a non-static inner class, each instance
     * belongs to the driver instance that built it.
     */
    private class ConnectionProperty {

        public String propertyName;
        public String value;
        public boolean required;
        public String description;
        public String[] choices;

        public ConnectionProperty(String propName, String value, boolean required, String description, String[] choices) {
            this.propertyName = propName;
            this.value = value;
            this.required = required;
            this.description = description;
            this.choices = choices;
        }
    }

    /**
     * Writes one property to a connection. An InputStream goes through setPropertyValue unchanged;
     * anything else goes through setProperty as a string, with defVal used when info lacks the
     * key. Unlike copyProperty, a null defVal is passed on rather than skipped.
     */
    private static void putProperty(BaseConnection conn, String name, Properties info, String defName, String defVal) {
        Object val = info.get(defName);
        // Input streams are passed through unchanged.
        if (val instanceof InputStream) {
            conn.setPropertyValue(name, val);
        } else {
            conn.setProperty(name, (info.containsKey(defName) ? info.get(defName).toString() : defVal));
        }

    }

    /**
     * Reads info by the lower-case defName and writes under that same key, so the table is keyed
     * by normalized names whatever case name has. Choice order: a stream as the object itself,
     * else the caller's value as a string, else defVal. A null defVal leaves the key absent.
     */
    private static void copyProperty(Hashtable<String, Object> hashtable, String name, Properties info, String defName, String defVal) {
        Object val = info.get(defName);
        // Input streams are passed through unchanged.
        if (val instanceof InputStream) {
            hashtable.put(defName, val);
        } else if (info.containsKey(defName)) {
            // containsKey being true means val is non-null, because a Properties object, being a
            // Hashtable, cannot hold null values.
            hashtable.put(defName, val.toString());
        } else {
            if (defVal != null) {
                hashtable.put(defName, defVal);
            }
        }
    }

    /**
     * Called from connect in catalog mode with values taken from connectProps. Streams are stored
     * as the object itself and everything else as its toString, which requires val to be non-null.
     */
    private static void putValue(Hashtable<String, Object> hashtable, String name, Object val) {
        if (val instanceof InputStream) {
            hashtable.put(name, val);
        } else {
            hashtable.put(name, val.toString());
        }
    }

    /**
     * Builds the JDBC descriptor. The constructor receives null and the value is set afterwards,
     * so a null value stays null rather than becoming a string.
     */
    private DriverPropertyInfo createPropertyInfo(String name, String value, boolean required, String description, String[] choices) {
        DriverPropertyInfo dpi = new DriverPropertyInfo(name, null);
        dpi.value = (value != null) ? value.toString() : null;
        dpi.required = required;
        dpi.description = description;
        dpi.choices = choices;
        return dpi;
    }

    @Override
    public boolean jdbcCompliant() {
        // Reports that the driver does not claim full JDBC compliance.
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // Every call throws the unchecked UnsupportedOperationException. The declared
        // SQLFeatureNotSupportedException is not the type raised, so callers catching only that
        // type will not intercept it.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Collects provider metadata under fixed key names, plus the preferred cache options taken
     * from DriverDefaults, into a raw Hashtable. Hashtable.put rejects null, so any of these
     * lookups returning null makes the method throw NullPointerException.
     */
    public static Hashtable getInformation(String prefix) {
        Hashtable h = new Hashtable();
        h.put("Product", MongoDbProvider.getProperty("Product"));
        h.put("Version", MongoDbProvider.getProperty("Version"));
        h.put("Datasource", MongoDbProvider.getProperty("Datasource"));
        h.put("NodeId", MongoDbProvider.getProperty("NodeId"));
        h.put("HelpURL", MongoDbProvider.getProperty("HelpURL"));
        h.put("License", MongoDbProvider.getProperty("License"));
        h.put("Location", MongoDbProvider.getProperty("Location"));
        h.put("Environment", MongoDbProvider.getProperty("Environment"));
        h.put("DataSyncVersion", MongoDbProvider.getProperty("DataSyncVersion"));
        h.put("DataSyncCategory", MongoDbProvider.getProperty("DataSyncCategory"));
        h.put("AppCfg", MongoDbProvider.getProperty("AppCfg"));
        //Get driver defaults
        h.put(ConfigKey.PreferredCacheOptions.toString(),
                DriverDefaults.defaults.get(ConfigKey.PreferredCacheOptions));
        return h;
    }

    /**
     * Lists the catalog named by lang as string arrays, one per property, stepping with advance(1)
     * until it returns null. Each array holds twelve fields in this order: name, type, default,
     * choices, description, required, category, alias, display name, visibility, group and notes.
     * required and choices stay raw text, unlike buildPropertyInfo, which parses them.
     */
    public static List<String[]> getPropertyInfo(String lang, boolean variantOnly) {
        ConnectionPropertyBase properties = PropertyCatalog.load(lang);
        List<String[]> pstrs = new ArrayList<String[]>();
        while (properties.advance(1) != null) {
            pstrs.add(new String[]{properties.getName(), properties.getType(), properties.getDefaultValue(), properties.getChoices(),
                        properties.getDescription(), properties.getRequired(), properties.getCategory(), properties.getAlias(),
                        properties.getDisplayName(), properties.getVisibility(), properties.getGroup(),
                        properties.getNotes()
                    });
        }
        return pstrs;
    }



}
