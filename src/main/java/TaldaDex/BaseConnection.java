/*
 * Base class for a driver connection. It keeps a case-insensitive property table, runs a fixed
 * setup sequence in open() and a teardown in close(), and sends transaction calls to a lazily
 * created DriverConnection transport. Metadata requests (catalogs, schemas, tables, views,
 * columns, procedures, parameters, indexes) build an options object and a list of NameFilters,
 * then go through getMetadataHandler. That handler is a MetadataCache wrapped around an optional
 * CachingConnection and the inner LoggingMetadata, which logs each query and rewrites names.
 * Parsed settings live in a ConnectionSettings snapshot, which setPropertyValue invalidates so the
 * next read reparses the properties. Option lookups go to the provider options extension when one
 * loaded, and to DriverDefaults otherwise.
 */
package TaldaDex;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Subclasses must supply createDriver. Because the class implements ExecutionContext2,
 * createConnectionOf can hand this object to a transport constructor whose single parameter type
 * implements that interface.
 */
abstract public class BaseConnection implements MetadataApi, ExecutionContext2
{
    // System
    //=======
    public static final Object instanceLock = new Object();

    /**
     * Shared by all instances. nextConnectionId increments before it reads, so the first id issued
     * is "2", then "3", and so on. AtomicLong keeps ids distinct when connections are constructed
     * on several threads at once.
     */
    private static AtomicLong connectionCounter = new AtomicLong(1);

    /**
     * Last fallback of getCatalog, used only while not connected and when neither the catalog
     * property nor the DefaultCatalog option supplies a value.
     */
    public static final String DEFAULT_CATALOG = "CData";

    /**
     * Properties stored under this lowercase key are left out of every connection string that
     * buildConnectionString produces.
     */
    public static final String CONNECTION_OBJECT_KEY = "connectionobject";
    /**
     * Initial value of commandTimeout; setCommandTimeout can replace it.
     */
    public static final int NO_LIMIT = -1;
    /**
     * These constants are each a single distinct bit (hex powers of two), so any of them can be
     * combined with bitwise OR without overlapping.
     */
    public static final int FLAG_16 = 0x10;
    public static final int FLAG_256 = 0x100;
    public static final int FLAG_4096 = 0x1000;
    public static final int FLAG_65536 = 0x10000;
    public static final int FLAG_1048576 = 0x100000;
    public static final int FLAG_16777216 = 0x1000000;

    public static final String DEFAULT_TIMEOUT_TEXT = "600";

    // Required properties
    //====================
    protected CatalogHelper catalogHelper;
    /**
     * Keys are stored lowercase with whitespace removed by setPropertyValue, and by
     * loadDefaultSettings for defaults. Values are Objects, so getProperty yields null for any
     * non-String entry. Hashtable accepts no null keys or values, which is why setPropertyValue
     * skips null values. closeResources replaces the whole table, so a reopened connection starts
     * with no properties.
     */
    protected java.util.Hashtable<String, Object> properties = new java.util.Hashtable<String, Object>();
    /**
     * Holds the edition from the constructor, the locale and culture set in openInternal, and the
     * optional transport and dialect classes read by createConnectionOf and initDialect.
     */
    protected ConnectionParams connectionParams = new ConnectionParams();
    /**
     * Created on first need by getConnection, ensureConnection or connectAndLog, and set back to
     * null in closeResources so a later open builds a fresh transport.
     */
    private DriverConnection connection;
    /**
     * Built on the first metadata request by getMetadataHandler, and released and nulled in
     * closeResources.
     */
    private MetadataCache metadataHelper;
    private SqlDialect dialect;
    /**
     * Per-object id from IdGenerator. getConnectionId returns it, and initLogger uses it to name
     * the sink log target. It is distinct from connectionId, which is the numeric counter value.
     */
    private String instanceId = IdGenerator.newId();
    private Logger2 logger;
    /**
     * Set once in the constructor from the static counter. It appears in every logInfo line and is
     * returned for the virtual _userconnection property.
     */
    private String connectionId = null;
    private CacheHelper cacheHelper;
    private QueryBuilder queryBuilder;
    private CacheHandler cacheHandler;
    private SinkHandler sinkHandler;

    // Configuration
    //==============
    public int state = -1;
    /**
     * Becomes true only as the last step of openInternal and false in closeResources. While it is
     * true, setProperty accepts only names that start with an underscore.
     */
    private boolean connected = false;

    /**
     * Built once per process by isKeyword and then shared by every instance; keywordLock guards
     * its creation.
     */
    private static HashMap<String, Boolean> keywordSet;  // cache of SQL keywords
    private static final Object keywordLock = new Object();

    private LogSink logSink = null;
    private EventSink eventSink = null;
    private DialectFactory dialectFactory;
    private ResultHandler resultHandler = null;
    private Profile profile = null;
    /**
     * Defaults that initValueModes replaces only when the emptyvaluemode or nullvaluemode property
     * is present.
     */
    ValueMode emptyValueMode = ValueMode.DEFAULT_EMPTY;
    ValueMode nullValueMode = ValueMode.DEFAULT_NULL;
    private FunctionResolver functionResolver;
    private TypeConverter viewMetadata;
    private TypeConverter tableMetadata;
    
    /**
     * Set only through setCustomKeywords; none of the keyword methods here read it.
     */
    private boolean customKeywords = false;

    private SessionHandle sessionHandle = null;
    /**
     * Stored and returned only; getTimeoutValue reads the Timeout property instead and does not
     * use this field.
     */
    private int commandTimeout = NO_LIMIT;

    /**
     * Created in the constructor after the extensions and dialect. setPropertyValue calls
     * settings.reset(), so no property may be written through it before this line has run.
     */
    private ConnectionSettings settings;
    private QueryEvaluator queryEvaluator;
    /**
     * Filled by initExtensions as the first constructor step. getOption reads
     * extensions.providerOptions, so every option lookup depends on this object already existing.
     */
    private ExtensionSet extensions;
    /**
     * Cached after the first successful load in getApiCallColumnsResult.
     */
    private ColumnSet apiCallColumns;
    /**
     * Plain storage behind the default catalog and schema accessors; getCatalog and getSchema
     * resolve their values from properties and do not read these fields.
     */
    private String defaultCatalog;
    private String defaultSchema;

    public BaseConnection()
    {
        // A null edition means open() adds no Edition part to its log lines.
        this(null);
    }


    public BaseConnection(String value)
    {
        // The extensions must exist first, because initDialect and every later getOption call read
        // extensions.providerOptions. Once a provider options extension has loaded, it answers all
        // later option lookups, including those made inside initDialect.
        initExtensions();
        initDialect();
        // Each instance takes the next value of the shared counter, so two connections never share
        // a connectionId within one process.
        connectionId = nextConnectionId();
        catalogHelper = new CatalogHelper(this);

        functionResolver = new FunctionResolver(this);

        connectionParams.setEdition(value);
        settings = new ConnectionSettings();
        
        //set the dialect factory
        dialectFactory = DriverDefaults.instance.getDialectFactory();
    }


        @Override
        public String getCatalog()
        {
            // getOptionString returns an empty string when the option is unset, so the empty check
            // below switches to the plain "catalog" property. For example, with CatalogProperty
            // set to "database" and the property database=Sales, the result is "Sales".
            String key = getOptionString(ConfigKey.CatalogProperty);
            
            String value;
            if (Strings.isNullOrEmpty(key))
                value = getProperty("catalog");
            else
                value = getProperty(key);
    
            // The fallback applies only before the connection is marked connected.
            // loadDefaultCatalogSchema runs during open, while connected is still false, so it
            // sees the DefaultCatalog option or DEFAULT_CATALOG. After open, a missing value
            // becomes an empty string instead.
            if (!isConnected() && value == null)
            {
                String s = getOptionString(ConfigKey.DefaultCatalog);
                if (!Strings.isNullOrEmpty(s))
                    value = s;
                else
                    value = DEFAULT_CATALOG;
            }
    
            // Turning null into an empty string guarantees toUpperCase below never receives null.
            if (Strings.isNullOrEmpty(value))
                value = "";
            
            if (isUpperCaseIdentifiers())
                value = value.toUpperCase();
            
            return value;
        }


        @Override
        public String getSchema()
        {
            // getSchemaSetting returns an empty string unless the AllowMultipleSchemas option is
            // set, so the branch below is the usual source of the schema.
            String value = getSchemaSetting();
            if (value == null || value.length() <= 0)
            {
                // Unlike getCatalog, this reads the SchemaProperty option straight from
                // DriverDefaults.instance and not through getOption, so a provider options
                // extension does not change which property is consulted here.
                String key = DriverDefaults.instance.getString(ConfigKey.SchemaProperty);
                if (Strings.isNullOrEmpty(key))
                    value = getProperty("schema");
                else
                    value = getProperty(key);
            }
    
            // Unlike getCatalog, this can still return null once connected.
            if (!isConnected() && value == null)
                value = "MongoDB";
            
            if (isUpperCaseIdentifiers())
                value = Strings.toUpper(value);
            
            return value;
        }


    public boolean isConnected()
    {
        return connected;
    }


    protected void clearProperties(String prefix)
    {
        // A null or empty prefix removes every property. Otherwise only keys that start with the
        // prefix are removed; stored keys are lowercase, so the prefix must be lowercase to match.
        Enumeration enumeration = properties.keys();
        while (enumeration.hasMoreElements())
        {
            String s = (String) enumeration.nextElement();
            if ((Strings.isNullOrEmpty(prefix) || s.startsWith(prefix)))
                properties.remove(s);    
        }
    }


    /**
     * Errors from closing the session are ignored, and the handle is cleared either way, so a
     * second call does nothing. close() calls this before any other teardown step.
     */
    protected void closeSession()
    {
        if (sessionHandle != null)
        {
            try
            {
                sessionHandle.close();
            }
            catch (Exception ex)
            {
            }
            sessionHandle = null;
        }    
    }


    public void setSession(SessionHandle session)
    {
        sessionHandle = session;
    }


        public void setCommandTimeout(int commandTimeout)
        {
            this.commandTimeout = commandTimeout;
        }

        public int getCommandTimeout()
        {
            return commandTimeout;
        }


        /**
         * On failure the message and connection string are logged at level 0 and the exception is
         * rethrown. If setup failed before initLogger ran, getLogger is usually null and nothing
         * is written. On success both lines are logged at level 1, and ConnectOnOpen optionally
         * calls connect() as well.
         */
        public void open() throws JsonException
        {
            StringBuilder sb = new StringBuilder();
            String edition = connectionParams.getEdition();
            
            try
            {
                openInternal();
            }
            catch (Exception ex)
            {
                // The connection string is shown by default but with sensitive values masked.
                // HideConnectionStringInLog=true replaces it entirely, and
                // MaskSensitiveConnectionProperties=false shows every value unmasked.
                boolean hideConnectionString = getBooleanProperty("HideConnectionStringInLog", false);
                boolean maskSensitiveProperties = getBooleanProperty("MaskSensitiveConnectionProperties", true);
                
                sb.append("Failed to open MongoDB connection. Version: [19.0.7216.0].");
                if (!Strings.isNullOrEmpty(edition))
                    sb.append(" Edition: [" + edition + "].");
                logInfo(sb.toString(), 0);
    
                logInfo("Connection String: " + (hideConnectionString ? "***connection string masked***" : 
                        buildConnectionString(false, maskSensitiveProperties)), 0);
    
                // A JsonException passes through unchanged so callers see its original code. Any
                // other exception is wrapped with the "ConnectionException" code, and the original
                // is kept as the cause.
                if (ex instanceof JsonException)
                    throw (JsonException)ex;
                else
                    throw new JsonException("ConnectionException", DecodeException.messageOf(ex), ex);
            }
    
            boolean hideConnectionString = getBooleanProperty("HideConnectionStringInLog", false);
            boolean maskSensitiveProperties = getBooleanProperty("MaskSensitiveConnectionProperties", true);
            
            sb.append(LogMessages2.format("Opened {0} connection. Version: {1}.", 
                "MongoDB", "19.0.7216.0"));
            if (!Strings.isNullOrEmpty(edition))
                sb.append(" ").append(LogMessages2.format("Edition: [{0}].", edition));
            logInfo(sb.toString(), 1);
    
            logInfo(LogMessages2.format("Connection String: {0}", hideConnectionString ? "***connection string masked***" :
                    buildConnectionString(false, maskSensitiveProperties)), 1);
            
            // ConnectOnOpen defaults to false. connect() calls transport.connect(), a separate
            // step from the connection.open() call made in connectAndLog during openInternal.
            boolean connectOnOpen = getBooleanProperty("ConnectOnOpen", false);
            if (connectOnOpen)
                connect();
        }


        private void openInternal() throws Exception
        {
            // Other, ApplicationSettings and ProfileSettings are applied first, because every
            // later step reads properties they may override.
            loadSettings();
    
            // The locale and culture are fixed here, before getTableMetadata and getViewMetadata
            // first build their converters from them.
            connectionParams.setLocale(getCurrentLocale());
            connectionParams.setCulture(getCultureLocale());
    
            // validateLocation can rewrite or clear the Location property, and can create the
            // default folder. Later steps that read Location see the result.
            validateLocation();
            loadRuntimeSettings();
            // Default settings fill only keys that are still missing, so they must come after
            // every explicit source above.
            loadDefaultSettings();
    
            catalogHelper.initialize();
    
            initValueModes();
            // The logger is built only after every settings source is loaded, so the final LogFile
            // and Verbosity values apply.
            initLogger();
            ensureConnection();
    
            // TransportConnectOnOpen defaults to the opposite of isOffline(). For example,
            // Offline=true leaves the transport unopened unless TransportConnectOnOpen=true is set
            // explicitly.
            boolean c = getBooleanProperty("TransportConnectOnOpen", !isOffline());
            if (c)
                connectAndLog();
    
            // Runs while connected is still false, so the getCatalog and getSchema fallbacks apply
            // when a default is picked.
            loadDefaultCatalogSchema();
            applyCustomFunctions();
            initProfile();
            
            // Set last, so a failure in any earlier step leaves the connection not connected, and
            // close() then skips disconnect and resource release.
            connected = true;
        }


        public void close() throws JsonException
        {
            // The session is always closed, even when the connection never opened.
            closeSession();
    
            try
            {
                if (isConnected())
                {
                    // disconnectAndLog logs and swallows its own errors, so an exception caught
                    // below comes from closeResources.
                    disconnectAndLog();
                    closeResources();
                }
            }
            catch (Exception ex)
            {
                logInfo("Failed to close MongoDB connection. " + Strings.errorMessage(ex), 1);
                throw new JsonException("ConnectionException", DecodeException.messageOf(ex), ex);
            }
            
            // The closing line is logged before the LogWriter is released, so it still reaches the
            // log file.
            logInfo(LogMessages2.format("Closed {0} connection.", "MongoDB"), 1);
            if (logger != null)
            {
                if (logger instanceof LogWriter)
                    ((LogWriter)logger).release();
                // With the logger cleared, a later getLogger call builds a new SinkLogger when an
                // event sink is set.
                logger = null;
            }
        }


    public void connect() throws JsonException
    {
            // getConnection returns null when the transport could not be created. The call on null
            // then throws inside the try and comes out as a wrapped ConnectionException after
            // being logged.
            DriverConnection transport = getConnection();
            try
            {
                    transport.connect();
            }
            catch (Exception e)
            {
                    logException(e, 1);
                    
                    if (e instanceof JsonException)
                            throw (JsonException)e;
                    else
                            throw new JsonException("ConnectionException", DecodeException.messageOf(e), e);
            }
    }


    /**
     * Walks the chain of wrapped transports from the outermost inward and cancels the first
     * ResettableConnection it finds. Only links that have an inner connection are tested. When
     * none of those is a ResettableConnection, the call returns without doing anything.
     */
    public void cancel() throws JsonException
    {
            DriverConnection transport = getConnection();
            try
            {
                    DriverConnection walk = transport;
                    while (walk.getInner() != null)
                    {
                            if (walk instanceof ResettableConnection)
                            {
                                    ((ResettableConnection)walk).cancel();
                                    return;
                            }
                            walk = walk.getInner();
                    }
            }
            catch (Exception e)
            {
                    throw new JsonException("ConnectionException", DecodeException.messageOf(e), e);
            }
    }


        public String[] getCatalogs() throws Exception
        {
            // With multiple catalogs the list comes from the metadata handler, where
            // LoggingMetadata empties it when ReturnCatalog is false. Otherwise there is at most
            // one catalog, the current one.
            if (getOptionBoolean(ConfigKey.SupportsMultipleCatalogs, false))
                return getMetadataHandler().getCatalogs();
            else
            {
                // load() rereads the properties only after a reset; otherwise it returns at once
                // with the cached values.
                settings.load(this);
                // ReturnCatalog defaults to true, so a single-catalog connection normally reports
                // exactly one catalog, the value of getCatalog.
                if (settings.returnCatalog)
                    return new String[]{ getCatalog() };
                else
                    return new String[0];
            }
        }


        public NamedValues[] getSchemas(String catalog) throws Exception
        {
            String localCatalog = catalog;
            // A null or empty catalog argument is replaced by the current catalog, if there is
            // one.
            if (Strings.isNullOrEmpty(localCatalog) && !Strings.isNullOrEmpty(getCatalog()))
                localCatalog = getCatalog();
    
            if (getOptionBoolean(ConfigKey.SupportsMultipleSchemas, false))
                return getMetadataHandler().getSchemas(localCatalog);
            else
            {
                settings.load(this);
                String vlSchema;
                // With AllowMultipleSchemas the name is the configured schema, which may be
                // upper-cased. Otherwise it is the fixed schema name.
                if (getOptionBoolean(ConfigKey.AllowMultipleSchemas, false))
                    vlSchema = getSchema();
                else
                    vlSchema = "MongoDB";
                // A single entry is returned. Its parts are blanked by the ReturnCatalog and
                // ReturnSchema settings; for example, ReturnSchema=false yields the pair (catalog,
                // null).
                return new NamedValues[] { new NamedValues(settings.returnCatalog ? localCatalog : null, settings.returnSchema ? vlSchema : null, null) };
            }
        }


        @Override
        public TableMeta[] getTables(String catalog, String schema, String tableName) throws Exception
        {
            // The metadata API form asks for one request against the source, with no per-schema
            // expansion and no sorting. filtered=true means getTablesWithTypes does not append its
            // extra kind-1001 NameFilter.
            TableOptions options = new TableOptions();
            options.expandSchemas = false;
            options.filtered = true;
            options.sorted = false;
            
            return getTablesInternal(catalog, schema, tableName, options);
        }


        @Override
        public TableMeta[] getViews(String catalog, String schema, String tableName) throws Exception
        {
            // Same listing options as getTables, applied to views.
            TableOptions options = new TableOptions();
            options.expandSchemas = false;
            options.filtered = true;
            options.sorted = false;

            return getViewsInternal(catalog, schema, tableName, options);
        }


        @Override
        public ColumnDefinition[] getColumns(String catalog, String schema, String tableName) throws Exception
        {
            // expandTables=false sends a null table name to the source as one request rather than
            // one per table. showHidden=true leaves out the kind-1002 filter.
            ColumnOptions options = new ColumnOptions();
            options.expandTables = false;
            options.filtered = true;
            options.showHidden = true;
    
            return getColumnsResult(catalog, schema, tableName, options);
        }


        /**
         * Marks the column metadata of one table as cached in the MetadataCache. Does nothing when
         * column caching is off or when no metadata request has built the cache yet.
         */
        public void refreshColumnCache(String catalog, String schema, String tableName) throws Exception
        {
            StringBuilder sb = new StringBuilder();
    
            // The property cachemetadatatablecolumns wins. When it is absent, the
            // CacheMetadataTableColumns option decides, and that option defaults to true.
            boolean useCaching = getBooleanProperty("cachemetadatatablecolumns", 
                    getOptionBoolean(ConfigKey.CacheMetadataTableColumns, true));

            if (!useCaching)
                return;
            
            try
            {
                if (metadataHelper != null)
                    metadataHelper.markCached(MetadataCache.MetadataType.Columns, catalog, schema, tableName);
            }
            catch (Exception ex)
            {
                // The error is logged at level 1 and then rethrown unchanged.
                sb.append(" ").append(LogMessages2.format("Error: {0}", Strings.errorMessage(ex)));
                logInfo(sb.toString(), 1);
                throw ex;
            }
        }


        public IndexInfo[] getIndexes(String catalog, String schema, String tableName) throws Exception
        {
            // Index listing for the metadata API: no expansion over tables, and no local name
            // filtering or sorting. See getIndexesInternal.
            IndexOptions options = new IndexOptions();
            options.expandTables = false;
            options.filtered = false;
            options.sorted = false;
            
            return getIndexesInternal(catalog, schema, tableName, options);
        }


        @Override
        public ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) throws Exception
        {
            ProcedureOptions options = new ProcedureOptions();
            options.expandSchemas = false;
            // filtered=true skips the extra kind-1001 procedure filter that getProceduresInternal
            // appends otherwise.
            options.filtered = true;
            options.sorted = false;
            
            return getProceduresInternal(catalog, schema, procedureName, options);
        }


        public ProcParamInfo[] getProcedureParameters(String catalog, String schema, String procedureName) throws Exception
        {
            ProcParamOptions options = new ProcParamOptions();
            options.expandProcedures = false;
            options.filtered = true;
            // allDirections=true keeps parameters of every direction. getProcedureColumns below
            // sets it false, which adds a Direction filter in getProcedureParametersInternal.
            options.allDirections = true;
    
            return getProcedureParametersInternal(catalog, schema, procedureName, options);
        }


        @Override
        public ProcParamInfo[] getProcedureColumns(String catalog, String schema, String procedureName) throws Exception
        {
            ProcParamOptions options = new ProcParamOptions();
            options.expandProcedures = false;
            options.filtered = true;
            options.allDirections = false;
    
            return getProcedureParametersInternal(catalog, schema, procedureName, options);
        }


        public ResultList getTableResults(String catalog, String schema, String tableName) throws JsonException
        {
            // The unfiltered form, so getTablesWithTypes appends its kind-1001 NameFilter.
            return getTableResultsFiltered(catalog, schema, tableName, false);
        }


        public ResultList getTableResultsFiltered(String catalog, String schema, String tableName, boolean filtered) throws JsonException
        {
            TableOptions options = new TableOptions();
            // Schema expansion follows the ExpandCatalogSchemas option, which defaults to true.
            // Sorting follows SortTables, which defaults to true and is read from DriverDefaults.
            options.expandSchemas = getOptionBoolean(ConfigKey.ExpandCatalogSchemas, true);
            options.filtered = filtered;
            options.sorted = DriverDefaults.instance.getBoolean(ConfigKey.SortTables, true);
            
            try
            {
                return new ResultList(getTablesInternal(catalog, schema, tableName, options));
            }
            catch (Exception ex)
            {
                // Every failure, including one that is already a JsonException, is wrapped again
                // with the ConnectionException code.
                throw new JsonException("ConnectionException", DecodeException.messageOf(ex), ex);
            }
        }


        public ResultList getViewResults(String catalog, String schema, String viewName) throws JsonException
        {
            return getViewResultsFiltered(catalog, schema, viewName, false);
        }


        public ResultList getViewResultsFiltered(String catalog, String schema, String viewName, boolean filtered) throws JsonException
        {
            // View counterpart of getTableResultsFiltered, with the same expansion and sorting
            // rules.
            TableOptions options = new TableOptions();
            options.expandSchemas = getOptionBoolean(ConfigKey.ExpandCatalogSchemas, true);
            options.filtered = filtered;
            options.sorted = DriverDefaults.instance.getBoolean(ConfigKey.SortTables, true);
            
            try
            {
                return new ResultList(getViewsInternal(catalog, schema, viewName, options));
            }
            catch (Exception ex)
            {
                throw new JsonException("ConnectionException", DecodeException.messageOf(ex), ex);
            }
        }


        public ProcedureList getProcedureResults(String catalog, String schema, String procedureName) throws JsonException
        {
            // Unfiltered procedure listing; see getProcedureResultsFiltered for the options.
            return getProcedureResultsFiltered(catalog, schema, procedureName, false);
        }


        public ProcParamList getProcedureParameterResults(String catalog, String schema, String procedureName) throws JsonException
        {
            ProcParamOptions options = new ProcParamOptions();
            // expandProcedures=true means a null or non-literal procedure name is expanded into
            // one parameter query per listed procedure.
            options.expandProcedures = true;
            options.filtered = false;
            options.allDirections = true;
    
            try
            {
                return new ProcParamList(getProcedureParametersInternal(catalog, schema, procedureName, options));
            }
            catch (Exception ex)
            {
                throw new JsonException("ConnectionException", DecodeException.messageOf(ex), ex);
            }
        }


        public ProcParamList getProcedureParameterSchemas(String catalog, String schema, String procedureName) throws JsonException
        {
            ProcParamOptions options = new ProcParamOptions();
            options.expandProcedures = true;
            options.filtered = false;
            // Same expansion as getProcedureParameterResults, but with allDirections=false, which
            // applies the Direction filter.
            options.allDirections = false;

            try
            {
                return new ProcParamList(getProcedureParametersInternal(catalog, schema, procedureName, options));
            }
            catch (Exception ex)
            {
                throw new JsonException("ConnectionException", DecodeException.messageOf(ex), ex);
            }
        }


        public ColumnSet getColumnsWithPseudo(String catalog, String schema, String tableName) throws JsonException
        {
            // The pseudo form keeps hidden columns (showHidden=true).
            return getColumnsInternal(catalog, schema, tableName, true);
        }


        public ColumnSet getColumnsInternal(String catalog, String schema, String tableName, boolean showHidden) throws JsonException
        {
            String localTableName = tableName;
            // Only a non-null name is normalized, since a null name means all tables.
            if (tableName != null)
                localTableName = DateConstants.normalizeTableName(tableName);
            
            ColumnOptions options = new ColumnOptions();
            // expandTables=true lets a missing table name turn into one column query per table and
            // view, when ExpandCatalogSchemas is also on.
            options.expandTables = true;
            options.filtered = false;
            options.showHidden = showHidden;
            
            try
            {
                return new ColumnSet(getColumnsResult(catalog, schema, localTableName, options));
            }
            catch (Exception ex)
            {
                throw new JsonException("ConnectionException", DecodeException.messageOf(ex), ex);
            }
        }


        public IndexList getPrimaryKeys(String catalog, String schema, String tableName) throws JsonException
        {
            // Primary keys come from getIndexesInternal, which builds key entries from the columns
            // marked as primary keys, sorted, for the one normalized table.
            String localTableName = tableName == null ? null : DateConstants.normalizeTableName(tableName);
            IndexOptions options = new IndexOptions();
            options.expandTables = false;
            options.filtered = false;
            options.sorted = true;
    
            try
            {
                return new IndexList(getIndexesInternal(catalog, schema, localTableName, options));
            }
            catch (Exception ex)
            {
                throw new JsonException("ConnectionException", DecodeException.messageOf(ex), ex);
            }
        }


        /**
         * Returns the columns that are primary keys or that carry a reference text, hidden ones
         * included. A reference must contain a dot; "Orders.Id" is accepted, while "Orders" throws
         * ConnectionException before any later column is checked.
         */
        public ColumnArray getColumnReferences(String catalog, String schema, String tableName) throws JsonException
        {
            ColumnSet columns = getColumnsWithPseudo(catalog, schema, tableName);
            List<ColumnDefinition> linkedColumns = new ArrayList<ColumnDefinition>();
            
            for (int i = 0; i < columns.size(); i++)
            {
                ColumnDefinition cd = columns.get(i);
    
                boolean isKey = cd.isPrimaryKey();
                
                String sReference = cd.getReference();
                boolean hasReference = !Strings.isNullOrEmpty(sReference);
                if (hasReference && sReference.indexOf('.') == -1)
                {
                    throw ErrorFactory.create("ConnectionException", 
                            "Reference [{0}] does not contain table name and column name.", new Object[] { sReference });
                }
                
                // Keep key columns and columns with a reference text
                if (isKey || hasReference)
                    linkedColumns.add(cd);
            }
    
            return new ColumnArray(linkedColumns.toArray(new ColumnDefinition[linkedColumns.size()]));
        }


    public QueryBuilder getQueryBuilder()
    {
        if (queryBuilder == null)
                return new QueryBuilder(this);
        else
            return queryBuilder;
    }


    /**
     * Opens a connection to the cache database. The CacheDriver and CacheConnection values come
     * from catalogHelper and must both be non-empty, or a CacheException is thrown. The table
     * built below is handed to the CacheHandler. newConnection picks openNew over open.
     */
    public DriverConnection getDriverConnection(boolean newConnection) throws Exception
    {
        // The handler is created on first use and kept until closeResources closes it and clears
        // the field.
        if (cacheHandler == null)
                cacheHandler = new CacheHandler(this);

        String driver = getHelper().getCacheDriver();
        if (Strings.isNullOrEmpty(driver))
            throw ErrorFactory.create("CacheException",
                            "No driver for the cache database was configured. Set this with the CacheDriver property.", new Object[0]);
        
        String connection = getHelper().getCacheConnection();
        if (Strings.isNullOrEmpty(connection))
            throw ErrorFactory.create("CacheException", 
                            "The connection string to the cache was not configured. Set this with the CacheConnection property.", new Object[0]);
        
        // Keys pass through putHashtableProperty, which lowercases them and drops any key whose
        // value is null, so unset properties are simply absent.
        Hashtable htProps = new Hashtable();
        // getConnectionSettings parses the full unmasked connection string on every call; when
        // parsing fails, it falls back to a default ConnectionOptions.
        ConnectionOptions connOptions = getConnectionSettings();
        putHashtableProperty(htProps, "storegmtdatetime", connOptions.storeGmtDateTime + "");
        putHashtableProperty(htProps, "datetimestringformat", getProperty("DateTimeStringFormat"));
        putHashtableProperty(htProps, "booleanasbit", getProperty("BooleanAsBit"));
        putHashtableProperty(htProps, "ignoretypeerrors", getProperty("ignoretypeerrors"));
        putHashtableProperty(htProps, "providername", driver);
        putHashtableProperty(htProps, "providerpath", getProperty("providerpath"));
        putHashtableProperty(htProps, "connectionstring", connection);
        putHashtableProperty(htProps, "commandtimeout", connOptions.commandTimeout + "");
        putHashtableProperty(htProps, "tablenamemaxsize", connOptions.tableNameMaxSize + "");
        putHashtableProperty(htProps, "replaceinvaliddateswithnull", connOptions.replaceInvalidDatesWithNull + "");
        putHashtableProperty(htProps, "bytespercharacter", connOptions.bytesPerCharacter + "");

            // These two keys are written only when the connection string set them, so the cache
            // driver is not handed a value that was never configured.
            if (connOptions.hasStoresLowerCaseIdentifiers)
            {
                putHashtableProperty(htProps, "storeslowercaseidentifiers", connOptions.storesLowerCaseIdentifiers + "");
            }
    
            if (connOptions.hasStoresUpperCaseIdentifiers)
            {
                putHashtableProperty(htProps, "storesuppercaseidentifiers", connOptions.storesUpperCaseIdentifiers + "");
            }
    
            // getCacheSchema turns an empty cacheschema into null, so no schema key is sent in
            // that case.
            String schema = getCacheSchema();
        putHashtableProperty(htProps, "schema", schema);
        
        DriverConnection result;
        if (newConnection)
            result = cacheHandler.openNew(driver, htProps);
        else
            result = cacheHandler.open(driver, htProps);
        
        return result;
    }


    /**
     * An executor of statements on the cache database: on a separate connection to it when
     * newConnection is set, else on the session's shared one.
     */
    public CacheExecutor createExecutor(boolean newConnection)
    {
        return new CacheExecutor(this, newConnection);
    }


    /**
     * Maps each lowercase table alias that the statement reads from, subqueries included, to its
     * ColumnSet. A null statement yields an empty table.
     */
    public Hashtable<String, ColumnSet> getColumnsByTable(Statement statement) throws Exception
    {
        Hashtable<String, ColumnSet> hashtable = new Hashtable<String, ColumnSet>();

        if (statement != null)
            fillColumnsTable(statement, hashtable);
        
        return hashtable;
    }


    @Override
    public CacheHelper getCacheHelper()
    {
        // Built on first use. clearCacheHelper below drops it, so the next call builds a new one.
        // closeResources clears its contents but keeps the object.
        if (cacheHelper == null)
                cacheHelper = new CacheHelper(this);
        return cacheHelper;
    }


    public void clearCacheHelper()
    {
        cacheHelper = null;
    }


    @Override
    public List<String> getPropertyNames()
    {
        // Returns a new list of the stored keys, in their stored lowercase, whitespace-free form.
        // Changing the list does not change the properties.
        ArrayList<String> al = new ArrayList<String>();
        
        for (Enumeration enumeration = properties.keys(); enumeration.hasMoreElements();) 
        {
            String key = (String)enumeration.nextElement();
            al.add(key);
        }
        return al;
    }


    @Override
    public void setProperty(String name, String value)
    {
        // Before open, any property can be written. After open, writes to names not starting with
        // "_" are dropped without any error.
        if (!isConnected() || name == null || name.startsWith("_"))
                setPropertyValue(name, value);
    }


    @Override
    public String getProperty(String name)
    {
        // Values that are not Strings, such as a stored connection object, come back as null.
        Object value = lookupProperty(name);
        if (value instanceof String)
            return (String)value;
        else
            return null;
    }


    public Object lookupProperty(String name)
    {
        // The name is lowercased but its spaces are kept, unlike setPropertyValue, which removes
        // them. Callers must therefore pass names without spaces, for example "logfile" and not
        // "Log File".
        String key = Strings.toLower(name);

        if (properties.containsKey(key))
            return properties.get(key);
        
        // Virtual properties are computed only when no stored value of the same name exists.
        if (Strings.equalsIgnoreCase("_userconnection", name))
            return connectionId;
        
        if (Strings.equalsIgnoreCase("_defaultlocation", name))
        {
            String s = getProperty("Location");
            if (s != null && s.length() > 0)
            {
                // A file URL in Location is converted to a path. A non-empty Location in any other
                // form is returned as is.
                if (s.startsWith("file://"))
                    s = Strings.fileUrlToPath(s);
            }
            else
            {
                try
                {
                    // With no Location, the parent folder of catalogHelper's local path is used.
                    // If that lookup throws, the error is ignored and s stays null.
                    s = (new File(getLocalPath())).getParent();
                }
                catch (Exception ex)
                {
                }
            }
            return s;
        }
        
        return null;
    }

        /**
         * Parses the property with Strings.parseBoolean, falling back to the default.
         */
        @Override
        public boolean getBooleanProperty(String key, boolean defaultValue)
        {
            try
            {
                return Strings.parseBoolean(getProperty(key), defaultValue);
                }
            catch (JsonException ex)
            {
                    return defaultValue;
            }
        }


    public int getIntProperty(String key, int defaultValue)
    {
        try
        {
            // A JsonException thrown while parsing falls back to the default, so a malformed value
            // acts like an unset one.
            return Strings.parseInt(getProperty(key), defaultValue);
                }
            catch (JsonException ex)
            {
                    return defaultValue;
            }
    }


    public void setCustomKeywords(boolean v)
    {
            customKeywords = v;
    }


            public boolean isCustomKeywords()
            {
                    return customKeywords;
            }


    public void setEventSink(EventSink e)
    {
            eventSink = e;
    }


    public void setLogSink(LogSink l)
    {
        logSink = l;
            // An existing LogWriter gets the sink added as one more handler. Any other logger, or
            // no logger, is rebuilt by initLogger, which routes output to the sink when no log
            // file is set.
            if (logger instanceof LogWriter)
                ((LogWriter)logger).addHandler(logSink);
        else
            initLogger();
    }


        @Override
        public void logInfo(String value, int profile)
        {
                // The int argument is the log level. Lines are prefixed with the connection id,
                // and any failure while logging is swallowed so logging can never break the
                // caller.
                try
                {
                        Logger2 l = getLogger();
                        if (l != null)
                            l.log(profile, "", "[Connection: {0}]\t{1}", new String[] {connectionId, value});
                }
                catch (Exception e)
                {
                }
        }


        @Override
        public void logException(Exception e, int level)
        {
                Logger2 logger = null;
                
                try
                {
                        logger = getLogger();
                        if (logger != null)
                        {
                                // The chain of causes is followed to the innermost one, so a
                                // JsonException wrapping an IOException logs the IOException.
                                Throwable e1 = e;
                                while (e1.getCause() != null)
                                    e1 = e1.getCause();
                                logger.logError(level, "", e1);
                        }
                }
                catch (Exception ex)
                {
                }
        }


    /**
     * Each transaction method from here on gets the transport from getConnection and wraps any
     * failure, a missing transport included, as a ConnectionException.
     */
    public boolean isAutoCommit() throws JsonException
    {
        DriverConnection transport = getConnection();
        try
        {
            return transport.isAutoCommit();
        }
        catch (Exception e)
        {
            throw new JsonException("ConnectionException", DecodeException.messageOf(e), e);
        }
    }


    public void setAutoCommit(boolean autoCommit) throws JsonException
    {
        DriverConnection transport = getConnection();
        
        try
        {
            transport.setAutoCommit(autoCommit);
        }
        catch (Exception e)
        {
            throw new JsonException("ConnectionException", DecodeException.messageOf(e), e);
        }
    }


    public void beginTransaction() throws JsonException
    {
        DriverConnection transport = getConnection();
        try
        {
            transport.beginTransaction();
        }
        catch (Exception e)
        {
            throw new JsonException("ConnectionException", DecodeException.messageOf(e), e);
        }
    }


    public void commit() throws JsonException
    {
        DriverConnection transport = getConnection();
        try
        {
            transport.commit();
        }
        catch (Exception e)
        {
            throw new JsonException("ConnectionException", DecodeException.messageOf(e), e);
        }
    }


    public void rollback() throws JsonException
    {
        DriverConnection transport = getConnection();
        try
        {
            transport.rollback();
        }
        catch (Exception e)
        {
            throw new JsonException("ConnectionException", DecodeException.messageOf(e), e);
        }
    }


    public void setIsolation(int level) throws JsonException
    {
        DriverConnection transport = getConnection();
        try
        {
            transport.setIsolation(level);
        }
        catch (Exception e)
        {
            throw new JsonException("ConnectionException", DecodeException.messageOf(e), e);
        }
    }


    public ConnectionParams getConnectionParams()
    {
        return connectionParams;
    }


    public SqlDialect getDialect()
    {
        return dialect;
    }


    @Override
    public DriverConnection getConnection()
    {
        // A creation failure is logged at level 1 and not thrown, so callers can get null and must
        // be ready for it.
        if (connection == null)
        {
            try
            {
                connection = createConnection();
            }
            catch (Exception e)
            {
                logInfo(Strings.errorMessage(e), 1);
            }
        }
        
        return connection;
    }


    public DriverConnection createConnection() throws Exception
    {
        ConnectionType connType; 
        // supportenhancedsql defaults to false, which gives the STANDARD pipeline type.
        if (getBooleanProperty("supportenhancedsql", false))
            connType = ConnectionType.ENHANCED;
        else
            connType = ConnectionType.STANDARD;

        return createConnectionOf(connType);
    }


    public DriverConnection createConnectionOf(ConnectionType connType) throws Exception
    {
        // A configured transport class is instantiated by reflection, and the connection type is
        // not used on that path; without one, DriverDefaults builds the pipeline for connType.
        Class transportClass = getConnectionParams().getTransportClass();
        if (transportClass != null)
        {
            // Walk the constructors to find the constructor that takes ConnectionContext as a parameter.
            Constructor[] constructors = transportClass.getConstructors();
            // Java returns public constructors in no particular order. The first single-argument
            // constructor that matches is used and receives this connection.
            for (int i = 0; i < constructors.length; i++)
            {
                Class[] params = constructors[i].getParameterTypes();
    
                // Look through each class to see if it implements ConnectionContext
                if (params.length == 1)
                {
                    if (params[0] == ConnectionContext.class)
                        return (DriverConnection)constructors[i].newInstance(new Object[] { this });
                    else
                    {
                        // getInterfaces lists only the interfaces the parameter type declares
                        // directly. An interface inherited from a superclass or a superinterface
                        // is not found here.
                        Class[] interfaces = params[0].getInterfaces();
                        for (int j = 0; j < interfaces.length; j++)
                        {
                            if (interfaces[j] == ConnectionContext.class)
                            {
                                return (DriverConnection)constructors[i].newInstance(new Object[] { this });
                            }
                            else if (interfaces[j] == ExecutionContext2.class)
                            {
                                return (DriverConnection)constructors[i].newInstance(new Object[] { this });
                            }
                        }
                    }
                }
            }
    
            // When no constructor matches, the class must have a public no-argument constructor.
            return (DriverConnection)transportClass.newInstance();
        }
        else
            return DriverDefaults.createPipeline(this, connType);
    }


    public String getUserConnectionName()
    {
        // Returns the numeric counter id that appears in log lines, not the instanceId returned by
        // getConnectionId.
        return connectionId;
    }

    public FunctionResolver newFunctionResolver()
    {
        // Each call builds a separate resolver from this connection and the shared
        // functionResolver.
        return new FunctionResolver(this, functionResolver);
    }


    @Override
    public FunctionResolverExtension getFunctionResolver(Statement statement)
    {
        // A null statement gets the shared resolver; any other statement gets the resolver's
        // per-statement form.
        return statement == null ? functionResolver : functionResolver.forStatement(statement);
    }


    @Override
    public Logger2 getLogger()
    {
        // With an event sink and no logger, a SinkLogger is built once at the verbosity current at
        // that moment. Later verbosity changes do not reach it until the logger is reset.
        if (logger == null && eventSink != null)
        {
            logger = new SinkLogger(eventSink, getLogVerbosity());
        }
            
        return logger;
    }


    public void setLogger(Logger2 l)
    {
        logger = l;
    }


    @Override
    public TypeConverter getTableMetadata()
    {
        // Built from the server properties with the current locale, which openInternal sets, and
        // kept until closeResources clears it.
        if (tableMetadata == null)
        {
            tableMetadata = TypeConverter.fromServerProperties(this);
            tableMetadata.setLocale(connectionParams.getLocale());
        }

        return tableMetadata;
    }


    @Override
    public TypeConverter getViewMetadata()
    {
        if (viewMetadata == null)
        {
            // Unlike table metadata, this converter uses the configured culture rather than the
            // current locale.
            viewMetadata = TypeConverter.fromProperties(this);
            viewMetadata.setLocale(connectionParams.getCulture());
        }

        return viewMetadata;
    }


    public Profile getProfile()
    {
        return profile;
    }
    

    @Override
    public void addCustomFunction(CustomFunction value)
    {
        functionResolver.addFunction(value);
    }


    @Override
    public Evaluator createEvaluator() throws Exception
    {
            // The QueryEvaluation option may hold an evaluator class. Otherwise
            // NewGeneralEvaluation, default false, chooses between the two built-in evaluators.
            // Each call returns a new instance that is already initialized with this connection.
            Class evaluation = (Class)getOption(ConfigKey.QueryEvaluation);
            Evaluator evaluator = evaluation == null ? null : (Evaluator)evaluation.newInstance();
    
            if (evaluator == null)
            {
                    if (DriverDefaults.instance.getBoolean(ConfigKey.NewGeneralEvaluation, false))
                    evaluator = new NewEvaluator();
                    else
                    evaluator = new LegacyEvaluator();
            }
    
            evaluator.initialize(this);
            return evaluator;
    }


    public SinkHandler getSinkHandler()
    {
        return sinkHandler;
    }


    public void setSinkHandler(SinkHandler sinkHandler)
    {
        this.sinkHandler = sinkHandler;
    }


        public String getDefaultCatalog()
        {
            return defaultCatalog;
        }

    
        public void setDefaultCatalog(String catalog)
        {
            defaultCatalog = catalog;
        }
    
    
        public String getDefaultSchema()
        {
            return defaultSchema;
        }
    
    
        public void setDefaultSchema(String schema)
        {
            defaultSchema = schema;
        }

    
    public void setResultHandler(ResultHandler value)
    {
        resultHandler = value;
    }


    public ResultHandler getResultHandler()
    {
        return resultHandler;
    }


    public QueryEvaluator getQueryEvaluator()
    {
        // Built on first use with the logger of that moment, which may be null before open.
        if (queryEvaluator == null)
            queryEvaluator = new DefaultEvaluator(getLogger());
        return queryEvaluator;
    }


    public void setQueryEvaluator(QueryEvaluator evaluator)
    {
        queryEvaluator = evaluator;
    }

        //default access
        ConnectionSettings getSettings()
        {
            // Loading first makes the returned snapshot match the current properties.
            settings.load(this);
            return settings;
        }
    
    
        CatalogHelper getHelper()
        {
        return catalogHelper;
        }
    
    
        QuoteFormat getQuoteFormat()
        {
            QuoteFormat qf = QuoteFormat.DEFAULT;
            String openQuote = DriverDefaults.instance.getStringOrDefault(ConfigKey.IdentifierOpenQuote, (String)null);
            String closeQuote = DriverDefaults.instance.getStringOrDefault(ConfigKey.IdentifierCloseQuote, (String)null);
            // Both quotes must be configured. For example, "[" and "]" set the format "[%s]"; with
            // either one missing the default format is kept.
            if (openQuote != null && closeQuote != null)
                qf.setFormat(openQuote + "%s" + closeQuote);
            
            return qf;
        }
    
    
        int getTimeoutValue()
        {
            // 15 is kept when the Timeout conversion throws.
            int timeout = 15;
            try
            {
                timeout = ConvertUtil.toInt(getProperty("Timeout"));
            }
            catch (Exception ex)
            {
            }
            
            return timeout;
        }
    
    
        public String getLocation()
        {
            String value = getProperty("Location");
            if (!Strings.isEmpty(value))
            {
                String protocol = Strings.getScheme(value);
                if (Strings.sameText("file", protocol))
                    value = Strings.fileUrlToPath(value);
                
                String path = Strings.normalizePath(value);
                if (path != null)
                    value = path;
                else
                    value = "";
            }
            return value;
        }
    
    
        public boolean isQueryPassthrough()
        {
            // Each of these three flags reads the cached settings and falls back when the property
            // is unset: passthrough false, verbosity 1, offline false.
            settings.load(this);
            if (settings.queryPassthrough != null)
                return settings.queryPassthrough;
            else
                return false;
        }
    
    
        public int getLogVerbosity()
        {
            settings.load(this);
            if (settings.verbosity != null)
                return settings.verbosity;
            else
                return 1;
        }
    
    
        public boolean isOffline()
        {
            settings.load(this);
            if (settings.offline != null)
                return settings.offline;
            else
                return false;            
        }
    
    
        @Override
        public Object getExtension(Class desiredExtension)
        {
            Object result = null;
            // The lookup compares exact Class objects, so a subclass or any other class yields
            // null.
            if (desiredExtension == DataTypeExtension.class)
                result = extensions.dataTypeExtension;
            else if (desiredExtension == ProviderOptionsExtension.class)
                result = extensions.providerOptions;
            else if (desiredExtension == FunctionResolverExtension.class)
                result = extensions.functionResolver;
            else if (desiredExtension == BulkInfoExtension.class)
                    result = extensions.bulkInfoColumns;
            
            return result;
        }
    
    
        public DataTypeExtension getDataTypeExtension()
        {
            return extensions.dataTypeExtension;
        }
    
    
    public ProviderOptionsExtension getProviderOptionsExtension()
    {
        return extensions.providerOptions;
    }
    
   
        public FunctionResolverExtension getFunctionResolverExtension()
    {
            return extensions.functionResolver;
    }
    
    
            public BulkInfoExtension getBulkInfoExtension()
            {
                    return extensions.bulkInfoColumns;
            }
    
    
        String getSchemaOrCatalogPath()
        {
            String path;
            
            // With SupportsMultipleSchemas, or with no schema or the fixed schema name, the path
            // is Location itself. Otherwise the schema is a subfolder; for example, Location /data
            // and schema sales combine into the sales folder under /data.
            if (isOptionSet(ConfigKey.SupportsMultipleSchemas))
                path = getLocation();
            else
            {
                String schemaName = getSchema();
                if (schemaName == null || schemaName.equalsIgnoreCase("MongoDB"))
                    path = getLocation();
                else                
                    path = Strings.combinePath(getLocation(), schemaName, false);
            }
            
            return path;
        }
    
    
        String getSchemaSetting()
        {
            String value = ""; 
            // Returns an empty string unless AllowMultipleSchemas is set.
            if (isOptionSet(ConfigKey.AllowMultipleSchemas))
            {
                value = getProperty("schema");
                if (value == null || value.length() <= 0)
                {
                    value = getProperty("profile");
                    // Without a schema property, the profile file name becomes the schema. For
                    // example, C:\p\sales.apip becomes sales.apip once "C:\p\" is removed, then
                    // sales once ".apip" is removed.
                    if (Strings.endsWith(value, ".apip", true))
                    {
                        String dir = Strings.getDirectoryName(value);
                        value = Strings.replaceIgnoreCase(value, dir + "\\", "");		
                        value = Strings.replaceIgnoreCase(value, ".apip", "");
                    }
                }
            }
            
            return value;
        }
    
    
        // default access
        String getLogFile()
        {
            // An empty string stands for "no log file", which initLogger checks.
            settings.load(this);
            if (settings.logFile != null)
                return settings.logFile;
            else
                return "";
        }
    
    
        boolean isUpperCaseIdentifiers()
        {
            return getBooleanProperty("UpperCaseIdentifiers", false);        	
        }
    
    
        /**
         * The three sources are applied in this order, so for the same key ProfileSettings beats
         * ApplicationSettings, which beats Other.
         */
        void loadSettings() throws Exception
        {
            // Override with the Other settings    
            if (properties.containsKey("other"))
                loadSettingsString((String) properties.get("other"));
    
            // Override again with the ApplicationSettings
            if (properties.containsKey("applicationsettings"))
                loadSettingsString((String) properties.get("applicationsettings"));
    
            // Override again with the ProfileSettings
            if (properties.containsKey("profilesettings"))
                loadSettingsString((String) properties.get("profilesettings"));
        }
    
    
        void loadSettingsString(String settings) throws Exception
        {
            // Every parsed pair goes through setPropertyValue, so its key is normalized and the
            // settings snapshot is reset.
            Hashtable ht = PropertyParser.parse(settings);
            for (Enumeration e = ht.keys(); e.hasMoreElements();) 
            {
                String s = (String) e.nextElement();
                String v = (String) ht.get(s);
                setPropertyValue(s, v);
            }
        }
    
    
        String getConnectionId()
        {
            // Returns the per-object instanceId, which initLogger also uses for the sink log
            // target.
            return instanceId;
        }
    
        
        public String getConnectionString(boolean cacheStringMode)
        {
            // Unmasked form. getConnectionSettings parses this output.
            return buildConnectionString(cacheStringMode, false);
        }

        
        /**
         * Builds "key=value" pairs joined by ";", with keys sorted and in their stored lowercase
         * form. Values are wrapped in double quotes, with inner quotes doubled. For example,
         * location=a"b and user=x give: location="a""b";user="x". Only String values appear.
         */
        public String buildConnectionString(boolean cacheStringMode, boolean maskSensitive)
        {
            StringBuilder sb = new StringBuilder();
    
            // sort properties 
            Vector v = new Vector();
            for (Enumeration e = properties.keys(); e.hasMoreElements();) 
            {
                String s = (String) e.nextElement();
                v.add(s);
            }
            // Sorting makes the output depend only on the contents, not on Hashtable order, so two
            // equal property sets produce the same string.
            Collections.sort(v);
            
            // Add all sorted properties to the connection string
            for (int i = 0; i < v.size(); i++)
            {
                String key = (String) v.elementAt(i);
                Object value = properties.get(key);
                if (value instanceof String)
                {
                    String sValue = (String)value;
                    
                    // Skip the connection object
                    if (key.equals(CONNECTION_OBJECT_KEY))
                        continue;
                    
                    // Skip internal properties
                    if (cacheStringMode && key.startsWith("_"))
                        continue;
                    
                    // Skip properties that are not cache keys
                    if (cacheStringMode && !isCacheKey(key))
                        continue;
                    
                            // Mask values as requested
                    if (maskSensitive)
                    {
                                // The cache connection value is itself a connection string and is
                                // masked as one. Any other key is masked by its name.
                                if (key.toLowerCase().equals("cacheconnection"))
                                    sValue = Strings.maskConnectionString(sValue, false);
                                else
                                    sValue = Strings.maskValue(key, sValue, MongoDbProvider.productName);
                    }
                    
                    // replaceAll takes a regex, but a lone quote has no special meaning in a
                    // regex, so it is matched literally.
                    sValue = "\"" + sValue.replaceAll("\"", "\"\"") + "\"";
                    if (sb.length() > 0)
                            sb.append(";");
                    sb.append(Strings.format("{0}={1}", new String[] { key, sValue }));
                }
            }
            return sb.toString();
        }
    
    
        public String getLocalPath() throws Exception
        {
            return catalogHelper.getLocalPath();
        }
    
                
        public ResultList getTablesAndViews(String catalog, String schema, String tableName, boolean filtered) throws JsonException
        {
            TableOptions options = new TableOptions();
            options.expandSchemas = getOptionBoolean(ConfigKey.ExpandCatalogSchemas, true);
            options.filtered = filtered;
            options.sorted = false;
            
            try
            {
                // Tables come first and views after them; neither list is sorted.
                ResultList result = new ResultList();
                result.addAll(getTablesInternal(catalog, schema, tableName, options));
                result.addAll(getViewsInternal(catalog, schema, tableName, options));                
                
                return result;
            }
            catch (Exception ex)
            {
                throw new JsonException("ConnectionException", DecodeException.messageOf(ex), ex);
            }
        }

    
    @Override
    public Object getOption(ConfigKey key)
    {
            // When a provider options extension loaded, it answers every key, with no fallback to
            // DriverDefaults for keys it leaves null.
            ProviderOptionsExtension options = extensions.providerOptions;
            return options != null ? options.getOption(key) : DriverDefaults.instance.getOption(key);
    }
    
    
    public String getOptionString(ConfigKey key)
    {
            return getOptionStringOrDefault(key, "");
    }


        @Override
        public String getOptionStringOrDefault(ConfigKey key, String defaultValue)
    {
            Object result = getOption(key);
    
            // A String[] option is joined with commas. Any other type, or null, gives the default.
            if (result instanceof String)
                    return (String)result;
            else if (result instanceof String[])
                    return Strings.join(",", (String[])(String[])result, true);
    
        return defaultValue;
    }


    public String[] getOptionArray(ConfigKey key)
    {
            return getOptionArrayOrDefault(key, new String[0]);
    }

    
        public String[] getOptionArrayOrDefault(ConfigKey key, String[] defaultValue)
    {
            Object result = getOption(key);
    
            // Only a real String[] is returned; a comma-separated String option still gives the
            // default.
            if (result instanceof String[])
                    return (String[])(String[])result;
            else
                    return defaultValue;
    }


    public boolean isOptionSet(ConfigKey key)
    {
            // True only for a Boolean TRUE option; a missing or non-Boolean value counts as false.
            return getOptionBoolean(key, false);
    }


        @Override
        public boolean getOptionBoolean(ConfigKey key, boolean defaultValue)
    {
            Object result = getOption(key);
    
            // Non-Boolean values, such as the string "true", fall back to the default.
            if (result instanceof Boolean)
                    return (Boolean)result;
    
            return defaultValue;
    }


    public int getOptionInt(ConfigKey key)
    {
            // -1 stands for a missing or non-Integer option.
            return getOptionIntOrDefault(key, -1);
    }


        public int getOptionIntOrDefault(ConfigKey key, int defaultValue)
    {
        Object result = getOption(key);
    
        if (result instanceof Integer)
            return (Integer)result;
    
            return defaultValue;
    }


    public Object getOptionObject(ConfigKey key)
    {
            return getOption(key);
    }


        public Object getOptionObjectOrDefault(ConfigKey key, Object defaultValue)
    {
            Object result = getOption(key);
    
            if (result == null)
                    return defaultValue;
    
            return result;
    }


    public Hashtable<String, String> getProfileSettings() throws Exception
    {
        // Each profile accessor returns null when initProfile found no .APIP profile.
        return (profile != null) ? profile.getSettings() : null;
    }


        public List<String> getProfileNames() throws Exception
        {
            return (profile != null) ? profile.getNames() : null;
        }
        
        
        public String getProfileValue(boolean encryptPasswordFields) throws Exception
        {
            return (profile != null) ? profile.getValue(encryptPasswordFields) : null;
        }

    
        public boolean isKeyword(String word)
    {
        // Checked again inside the lock, so only one thread builds the map. The finished map is
        // assigned only after it is filled.
        if (keywordSet == null)
        {
            synchronized (keywordLock)
            {
                if (keywordSet == null)
                {
                    HashMap<String, Boolean> map = new HashMap<String, Boolean>();
                    
                    // The list comes from the provider's supported keywords. Lookups below use
                    // containsKey, so the word must match the stored spelling exactly.
                    String[] values = Strings.splitList(MongoDbProvider.getSupportedKeywords(), true, ",", true);
                    if (values != null)
                    {
                        for (int i = 0; i < values.length; i++)
                        {
                            String s = values[i];
                            map.put(s, Boolean.valueOf(true));
                        }
                    }

                    keywordSet = map;
                }
            }
        }
        
        return keywordSet.containsKey(word);
    }


            String getKeywordList()
            {
                    // The built-in list is returned unless query passthrough is on. In that case
                    // the SQLKeywords option replaces it when set.
                    String value = "ALTER, AND, ANY, ASC, AUTO_INCREMENT, AUTOINCREMENT, BETWEEN, BY, CACHE, CALL, CASE, CHECKCACHE, CREATE, COLLATE, COMMIT, CONSTRAINT, CROSS, CURRENT, CURRENT_DATE, CURRENT_TIMESTAMP, CURRENT_TIME, DEFAULT, DELETE, DESC, DISTINCT, DROP, EACH, ELSE, END, EXCEPT, EXISTS, FIRST, FOLLOWING, FROM, FALSE, GETDELETED, GROUP, HAVING, IF, INNER, INSERT, INTERSECT, IS, IN, INNER, INTERSECT, INTERVAL, INTO, JOIN, KILL, LAST, LIMIT, LIKE, LOADMEMORYQUERY, MERGE, METAQUERY, MINUS, NOT, NATURAL, NULL, NULLS, ON, OFFSET, OR, ORDER, OUTER, OUTPUT, OVER, PARTITION, PRECEDING, PRIMARY, RANGE, REPLICATE, RESET, ROWS, SELECT, SOME, THEN, TRUE, UNBOUNDED, UNION, UNIQUE, UPSERT, VALUES, WHEN, WHERE, WITH";
                    if (isQueryPassthrough())
                            value = DriverDefaults.instance.getStringOrDefault(ConfigKey.SQLKeywords, value);
                    return value;
            }


            // package scope
            ColumnSet getApiCallColumnsResult() throws Exception
            {
                    // Loaded only when ShowAPICallColumn is true and nothing is cached yet. The
                    // columns are read from the sys_extensionColumns.rsd script.
                    if (getBooleanProperty("ShowAPICallColumn", false) && apiCallColumns == null)
                    {
                            RsdReader rsdReader = new RsdReader(this, null);    
                            RsdDocument rdoc = rsdReader.loadScript("sys_extensionColumns.rsd");
                            if (rdoc != null)
                            {
                                    List<ItemWriter> records = rsdReader.readItems(rdoc);
                                    // When the script yields no records, the field stays null, so
                                    // the next call tries to load it again.
                                    if (records.size() > 0)
                                            apiCallColumns = DateConstants.toColumnSet(records, this);
                            }
                    }
                    return apiCallColumns;
            }


            //######################### METHODS #############################

        ResultList getTableOrViewResults(String catalog, String schema, String objectName, SchemaObjectType objectType, boolean filtered) 
            throws JsonException
        {
            // Routes to the view or table listing by objectType, with ExpandCatalogSchemas and
            // SortTables defaulting to true.
            TableOptions options = new TableOptions();
            options.expandSchemas = getOptionBoolean(ConfigKey.ExpandCatalogSchemas, true);
            options.filtered = filtered;
            options.sorted = DriverDefaults.instance.getBoolean(ConfigKey.SortTables, true);
    
            try
            {
                if (objectType == SchemaObjectType.ST_VIEW)
                    return new ResultList(getViewsInternal(catalog, schema, objectName, options));
                else
                    return new ResultList(getTablesInternal(catalog, schema, objectName, options));
            }
            catch (Exception ex)
            {
                throw new JsonException("ConnectionException", DecodeException.messageOf(ex), ex);
            }
        }


        ColumnSet getColumnsFiltered(String catalog, String schema, String objectName, boolean filtered, boolean showHidden) throws JsonException
        {
            // No expansion over tables, so a null objectName goes to the source as a single
            // request.
            ColumnOptions options = new ColumnOptions();
            options.expandTables = false;
            options.filtered = filtered;
            options.showHidden = showHidden;
            
            try
            {
                return new ColumnSet(getColumnsResult(catalog, schema, objectName, options));
            }
            catch (Exception ex)
            {
                throw new JsonException("ConnectionException", DecodeException.messageOf(ex), ex);
            }
        }
    
    
        ProcedureList getProcedureResultsFiltered(String catalog, String schema, String objectName, boolean filtered) throws JsonException
        {
            ProcedureOptions options = new ProcedureOptions();
            options.expandSchemas = false;
            options.filtered = filtered;
            // Sorting follows SortProcedures, default true, read from DriverDefaults. Schemas are
            // not expanded.
            options.sorted = DriverDefaults.instance.getBoolean(ConfigKey.SortProcedures, true);
            
            try
            {
                return new ProcedureList(getProceduresInternal(catalog, schema, objectName, options));
            }
            catch (Exception ex)
            {
                throw new JsonException("ConnectionException", DecodeException.messageOf(ex), ex);
            }
        }


        ProcParamList getProcedureParamResultsFiltered(String catalog, String schema, String objectName, boolean filtered) throws Exception
        {
            StringBuffer sbLog = new StringBuffer();
            sbLog.append(LogMessages2.format("Executed procedure parameters schema query: [{0}].", objectName));
    
            ProcParamInfo[] results;
            try
            {
                // The results come from getProcedureColumns, so the Direction filter applies.
                results = getProcedureColumns(catalog, schema, objectName);
            }
            catch (Exception ex)
            {
                throw new JsonException("ConnectionException", DecodeException.messageOf(ex), ex);
            }
            
            return new ProcParamList(results);    
        }

    
        protected DialectFactory getDialectFactory()
        {
            // Fetched again after closeResources has cleared it, so loadDefaultSettings still has
            // a factory on a reopen.
            if (dialectFactory == null)
                dialectFactory = DriverDefaults.instance.getDialectFactory();
            return dialectFactory;
        }
    
        
            protected String getCacheCatalog()
            {
                String cat = getProperty("cachecatalog");
                // An empty value counts as unset; it becomes null so callers can test a single
                // case.
                if (Strings.isNullOrEmpty(cat))
                    cat = null;
                return cat;
            }
    
            
            protected String getCacheSchema()
            {
                String schema = getProperty("cacheschema");
                if (Strings.isNullOrEmpty(schema))
                    schema = null;
                return schema;
            }

    
        void closeResources() throws Exception
        {
        // The steps run in order with no catch between them, so an exception stops the rest, and
        // state such as connected stays as it was.
        getCacheHelper().clear();
        catalogHelper.close();
            if (queryEvaluator != null)
                queryEvaluator.close();
            if (metadataHelper != null)
                metadataHelper.releaseCache();
        if (cacheHandler != null)
            cacheHandler.close();

            if (profile != null)
            {
                profile.close();
            }
            // The connection is removed from the session registry before its properties are
            // discarded.
            SessionRegistry.remove(this);
        // A new, empty property table means a reopen must set every property again.
        properties = new Hashtable<String, Object>();
            connected = false;

            connection = null;
            metadataHelper = null;
            tableMetadata = null;
            viewMetadata = null;
            dialectFactory = null;
            cacheHandler = null;
        }


        public abstract DriverHost createDriver();


        void validateLocation() throws JsonException
        {
            // Location has already had any file URL turned into a path by getLocation, so only an
            // http scheme skips the checks below.
            String location = getLocation();

            String protocol = Strings.getScheme(location);
            if (Strings.sameText("http", protocol))
                return;
    
            // Sanity check for the Location
            //==============================
    
            // Check whether the Location is the default location
            boolean emptyLocation = false;
            // The location counts as the default when it equals the normalized DefaultLocation
            // provider property; only that folder may be created on demand.
            String defaultLocation = Strings.normalizePath(MongoDbProvider.getProperty("DefaultLocation"));
            if (!Strings.isNullOrEmpty(location) && location.equals(defaultLocation))
                emptyLocation = true;
    
            // If the default path does not exist, try to create it
            if (emptyLocation && !Strings.pathExists(location))
            {
                try
                {
                    Strings.createDirectory(defaultLocation);
                }
                catch (Exception ex)
                {
                    // If the default folder cannot be created, Location is cleared and the path
                    // checks below are skipped.
                    location = "";
                }
            }
            
            // The normalized or cleared value is written back through setPropertyValue, so later
            // reads see it and the settings snapshot is reset.
            setPropertyValue("Location", location);
    
            // With multiple schemas, the schema path is validated instead of the location
            String pathToValidate = getSchemaOrCatalogPath();
            boolean usingMultiSchemaPath = isOptionSet(ConfigKey.AllowMultipleSchemas) && pathToValidate != location;
    
            // The path is not empty, so validate it
            if (!Strings.isNullOrEmpty(location))
            {
                if (usingMultiSchemaPath)
                    pathToValidate = Strings.getFullPath(pathToValidate);
                else
                    pathToValidate = Strings.getFullPath(location);
                
                // A missing path fails the open, unless it is the default location. The message
                // for multiple schemas names the schema subfolder that must exist.
                if (!Strings.pathExists(pathToValidate))
                {
                    // A missing path is only created for the default location
                    if (!emptyLocation)
                    {
                        if (usingMultiSchemaPath)
                            throw ErrorFactory.create("ConnectionException", "The file or the folder provided in the connection string does not exist. This provider uses multiple schemas so you must ensure a subfolder exists for the specified schema. Location: {0}", new Object[] { pathToValidate });
                        else
                            throw ErrorFactory.create("ConnectionException", "The file or the folder provided in the connection string does not exist. Location: {0}", new Object[] { pathToValidate });
                    }
                    else
                    {
                        // Errors from creating the folder are not caught here, so they fail
                        // open().
                        Strings.createDirectory(pathToValidate);
                    }
                }
            }
        }

    
    //####################### END METHODS ###########################

    
    //####################### PRIVATE METHODS ###########################

        
    public void setPropertyValue(String name, Object value)
    {
        // The key is lowercased and all whitespace removed; "Log File" becomes "logfile". A null
        // value stores nothing and keeps any existing entry, yet the settings snapshot is still
        // reset.
        String key = Strings.toLower(name);
        // The property may have some spaces in it requiring removal
        key = Strings.replaceRegex(key, "\\s+", "");
        
        if (properties == null)
            properties = new Hashtable<String, Object>();

        if (value != null)
                {
                        // Map catalog/schema to aliases before storing
                        String alias = getOptionString(ConfigKey.CatalogProperty);
                        // A key equal to the configured catalog alias is also stored as "catalog",
                        // and the schema alias likewise as "schema". For example, with alias
                        // "database", database=Sales also sets catalog=Sales.
                        if (!Strings.isNullOrEmpty(alias) && Strings.sameText(key, alias))
                            properties.put("catalog", value);
                        else
                        {
                                alias = getOptionString(ConfigKey.SchemaProperty);
                                if (!Strings.isNullOrEmpty(alias) && Strings.sameText(key, alias))
                                    properties.put("schema", value);
                        }
                        
                        // The value is always stored under its own key too, so both the alias and
                        // the plain name can be looked up.
                        properties.put(key, value);
                
            // Keep User/Password copies of UID/PWD
            if (name.equals("uid"))
                        properties.put("user", value);
        
                if (name.equals("pwd"))
                        properties.put("password", value);
                }
        
                // Every write, including writes of null, invalidates the cached
                // ConnectionSettings.
                settings.reset();
    }

    
        private void loadDefaultCatalogSchema() throws Exception
    {
            // Runs during open while not connected, so getCatalogs returns the fallback catalog.
            // The first entry becomes the catalog property, unless ReturnCatalog=false made the
            // list empty.
            if (getProperty("catalog") == null && !getOptionBoolean(ConfigKey.SupportsMultipleCatalogs, false))
            {
                    String[] catalogs = getCatalogs();
                    if (catalogs != null && catalogs.length > 0)
                            setPropertyValue("catalog", catalogs[0]);
            }
    
            // Use the first schema as the default schema
        if (getProperty("schema") == null && !getOptionBoolean(ConfigKey.SupportsMultipleSchemas, false))
            {
                // The first schema's local name becomes the schema property. When ReturnSchema is
                // false that name is null, and setPropertyValue stores nothing.
                NamedValues[] namedValues = getSchemas(getCatalog());
                if (namedValues != null && namedValues.length > 0)
                    setPropertyValue("schema", namedValues[0].getLocalName());
            }
    }


    /**
     * Rebuilds the logger from the current settings. Any exception is swallowed, so logging setup
     * never fails open.
     */
    private void initLogger()
    {
        try
        {
            // Remove any existing logger, so we can re-create it.
            logger = null;
            
            // Open the log file
            String logFile = getLogFile();
            int verbosity = getLogVerbosity();
            // With a log sink and no log file, output goes to a SINKEVENT target named by the
            // instanceId.
            if (Strings.isNullOrEmpty(logFile) && logSink != null)
                logFile = "SINKEVENT://" + getConnectionId();
                
            if (logFile != null && logFile.length() > 0)
            {
                // If there is a log sink, modify our own logfile properties to use the event-based logging
                if (logSink != null)
                {
                        // With a sink, the logfile property is rewritten and the stored Verbosity
                        // property is raised to at least 3; for example, 1 becomes 3 and 4 stays
                        // 4.
                        setPropertyValue("logfile", logFile);
    
                    // Use at least verbosity 3
                    int newVerbosity = Strings.parseInt(getProperty("Verbosity"), 3);
                    if (newVerbosity < 3)
                                        newVerbosity = 3;
                    setPropertyValue("verbosity", Strings.intToString(newVerbosity));
                }

                // The factory may resolve a different file name than it was given, so the
                // LogWriter is built on the name it reports.
                LogFactory logFactory = LogFactory.create(logFile, verbosity, getMaxLogFileSize(), getMaxLogFileCount());
                if (logSink != null)
                    logFactory.setLogSink(logSink);

                // Apply the log prefix
                String prefix = getProperty("LogPrefix");
                if (!Strings.isNullOrEmpty(prefix))
                    logFactory.setPrefix(prefix);

                // Create the logger with the log file name resolved by the factory
                String l = logFactory.getLogFile();
                logger = new LogWriter(l, verbosity);
            }
            
            // Finally, make sure the new log file is correct
            if (!logFile.equals(getProperty("Logfile")))
                setPropertyValue("Logfile", logFile);
        }
        catch (Exception ex)
        {
        }
    }


    private String getCurrentDirectory() throws Exception
    {
        // A configured Location wins; otherwise the process working folder, in canonical form, is
        // used.
        String path = getLocation();
        if (!Strings.isNullOrEmpty(path))
            return path;

        return (new File(".")).getCanonicalPath();
    }


    private Locale getCurrentLocale() throws JsonException
    {
        return TypeConverter.parseLocaleOrDefault("Current");
    }


    private Locale getCultureLocale() throws JsonException
    {
        // The culture property wins; otherwise the CultureName option is used. The value is passed
        // to parseLocale even when empty.
        String value = getProperty("culture");
        if (Strings.isNullOrEmpty(value))
            value = getOptionString(ConfigKey.CultureName);
        
        return TypeConverter.parseLocale(value);
    }


    private String getMaxLogFileSize()
    {
        // Passed to the LogFactory as raw text, without parsing.
        return getProperty("maxlogfilesize");
    }


    private int getMaxLogFileCount()
    {
        // -1 when the property is missing or malformed.
        return getIntProperty("maxlogfilecount", -1);
    }


    private void loadRuntimeSettings() throws Exception
    {
        // Names a properties file. Without one, nothing happens; a name that does not exist fails
        // the open.
        String file = (String) properties.get("runtimesettings");
        if (file == null || file.length() <= 0)
            return;
        
        // Check file existence
        if (!(new File(file)).exists())
        {
            throw ErrorFactory.create("ConnectionException",
                        "Loading runtime settings failed. The file specified does not exist. File: {0}.",
                        new Object[] { file });
        }

        // Read the file
        String content = Strings.readFile(file);
    
        // Remove leading and trailing whitespace
        int startOffset, endOffset;                    
        // Leading and trailing whitespace is trimmed by hand. An all-whitespace file of two spaces
        // gives startOffset 2 and endOffset 1, and substring(2, 2) is empty.
        for (startOffset = 0; startOffset < content.length(); startOffset++)
        {
            if (!Character.isWhitespace(content.charAt(startOffset)))
                break;
        }
        
        for (endOffset = content.length() - 1; endOffset > startOffset; endOffset--)
        {
            if (!Character.isWhitespace(content.charAt(endOffset)))
                break;
        }
        content = content.substring(startOffset, endOffset + 1);
        
        // Replace line breaks with semicolons
        content = content.replaceAll("\r\n", "\n");
        content = content.replaceAll("\n", ";");
    
        // Parse the file
        Hashtable ht = PropertyParser.parse(content);

        // Load the file
        for (Enumeration e = ht.keys(); e.hasMoreElements();) 
        {
            String s = (String) e.nextElement();
            String v = (String) ht.get(s);
            // Pairs from the file go through setPropertyValue and override values loaded earlier.
            setPropertyValue(s, v);
        }
    }


    private void loadDefaultSettings() throws Exception
    {
        // Check to see if default settings are enabled
        DialectFactory df = getDialectFactory();
        // The dialect factory decides whether the defaults from the sys_connect.rsd script are
        // applied at all.
        if (!df.loadsDefaultSettings())
            return;
    
        // Read the settings
        List<ItemWriter> records = getSysConnectRows();
    
        // Load the settings into the properties hashtable
        Iterator<ItemWriter> iter = records.iterator();
        while (iter.hasNext())
        {
            ItemWriter row = iter.next();
            String key = row.getAttribute("info:name");
            if (key != null)
            {
                key = key.toLowerCase();
                // The property may have some spaces in it requiring removal
                key = Strings.replaceRegex(key, "\\s+", "");
                        
                // Only keys still missing are filled, so every explicit setting wins over a
                // default. A null default is stored as an empty string, because Hashtable rejects
                // null values.
                if (!properties.containsKey(key))
                {
                    String value = row.getAttribute("info:default");
                        properties.put(key, (value == null) ? "" : value);
                }
            }
        }
        
        // Defaults were written straight into the table, not through setPropertyValue, so the
        // settings snapshot must be reset here.
        settings.reset();	// Force the connection settings to re-load
    }


    List<ItemWriter> getSysConnectRows() throws Exception
    {
        List<ItemWriter> records = new ArrayList<ItemWriter>();
        
        try
        {
            RsdConnectReader con = new RsdConnectReader(this, null);
            // A JsonException while reading the script leaves the list empty, not failing the
            // open.
            records = con.readItems("sys_connect.rsd", true);
        }
        catch (JsonException ex)
        {
            records = null;
        }
        
        List<ItemWriter> settings = new ArrayList<ItemWriter>();
        if (records != null)
        {
            for (ItemWriter row : records)
            {
                String type = row.getAttribute("info:type");
                // Rows of type SUMMARY describe the script itself, not a property, so they are
                // skipped.
                if (!Strings.sameText("SUMMARY", type))
                        settings.add(row);
            }
        }
        
        return settings;
    }


    private void connectAndLog() throws JsonException
    {
        StringBuffer sb = new StringBuffer();
        
        // Log that we are executing
        sb.append("Executed connect: ");
    
        long start = System.currentTimeMillis();
        try
        {
                // If ensureConnection failed to build the transport, it is built again here, so a
                // creation error now fails the open instead of only being logged.
                if (connection == null)
                    connection = createConnection();
                connection.open();
            }
        catch (Exception ex)
        {
            sb.append(" Error: " + Strings.errorMessage(ex));
            logInfo(sb.toString(), 0);
            logException(ex, 0);
    
            // Non-JSON errors are wrapped with an empty code, unlike the ConnectionException code
            // used elsewhere.
            if (ex instanceof JsonException)
                throw (JsonException)ex;
            else
                throw new JsonException("", DecodeException.messageOf(ex), ex);	
            }
        long finish = System.currentTimeMillis();
        
        // The log line gives the elapsed time in milliseconds, at level 4.
        sb.append("Success: (" + (finish - start) + " ms)");
        logInfo(sb.toString(), 4);
    }
    

    private void disconnectAndLog() throws Exception
    {
        StringBuffer sb = new StringBuffer();
        
        // Log that we are executing
        sb.append("Executed sys_disconnect: ");
        long start = System.currentTimeMillis();
        
        try
        {
                // If no transport exists, getConnection tries to create one just to disconnect it.
                DriverConnection transport = getConnection();
                transport.disconnect();
        }
        catch (Exception ex)
        {
            sb.append(" Error: " + Strings.errorMessage(ex));
            logInfo(sb.toString(), 0);
            logException(ex, 0);
                    // Errors are logged and swallowed, so close() still goes on to closeResources.
                    return;
        }
        long finish = System.currentTimeMillis();
        
        sb.append("Success: (" + (finish - start) + " ms)");
        logInfo(sb.toString(), 4);
    }

    
    private void applyCustomFunctions() throws JsonException
    {
        // allowcustomfunctions defaults to false.
        functionResolver.setCustomFunctionsAllowed(getBooleanProperty("allowcustomfunctions", false));
    }


    private void ensureConnection()
    {
        // Errors are only logged here; connectAndLog retries the creation and throws.
        if (connection == null)
        {
            try
            {
                connection = createConnection();
            }
            catch (Exception e)
            {
                logInfo(Strings.errorMessage(e), 1);
            }
        }    
    }


    private void initDialect()
    {
        // Try the configured dialect class first
        if (dialect == null)
        {
            try
            {
                Class sqlDialectClass = getConnectionParams().getDialectClass();
                if (sqlDialectClass != null)
                    dialect = (SqlDialect)sqlDialectClass.newInstance();
            }
            catch (Exception e)
            {
                logInfo(Strings.errorMessage(e), 1);
            }
        }
        
        // Try the options now
        if (dialect == null)
        {
            Object value = getOptionObject(ConfigKey.Dialect);
            if (value instanceof SqlDialect)
                dialect = (SqlDialect)value;
        }
        
        // And then fallback on the generic one
        if (dialect == null)
            dialect = SqlStatement.defaultDialect();    
    }


    private void initExtensions()
    {
            // Each extension loads in its own try, so one failing class is logged and skipped
            // without stopping the others.
            extensions = new ExtensionSet();
    
            // Load up the DataTypeExtension
            try
            {
                    // The data type extension is loaded before the provider options extension, so
                    // its class name always comes from DriverDefaults.
                    Class dataTypeExtension = (Class)getOptionObject(ConfigKey.DataTypeExtensionClass);
                    extensions.dataTypeExtension = dataTypeExtension == null ? null : (DataTypeExtension)dataTypeExtension.newInstance();
            }
        catch (Exception ex)
            {
                    logInfo(Strings.errorMessage(ex), 1);
            }
    
        // Load up the Provider Options extension
            try
            {
                    Class providerOptionsExtension = (Class)getOptionObject(ConfigKey.ProviderOptionsExtensionClass);
                    ProviderOptionsExtension providerOptions = providerOptionsExtension == null ? null : (ProviderOptionsExtension)providerOptionsExtension.newInstance();
    
            if (providerOptions != null)
            {
                // The provider options get this connection before initialize() runs. Once the
                // extension is assigned, it answers every option lookup that follows, including
                // the two below.
                configureIfAware(providerOptions);
                providerOptions.initialize();
                    }
                    extensions.providerOptions = providerOptions;
            }
        catch (Exception ex)
                    {
            logInfo(Strings.errorMessage(ex), 1);
            }
    
        // Load up the FunctionResolver Options extension
            try
            {
                Class functionResolverExtension = (Class)getOptionObject(ConfigKey.FunctionResolverExtension);
                FunctionResolverExtension functionResolver = 
                                functionResolverExtension == null ? null : (FunctionResolverExtension)functionResolverExtension.newInstance();
                // A null resolver is stored as null.
                configureIfAware(functionResolver);
                extensions.functionResolver = functionResolver;
            }
        catch (Exception ex)
            {
                logInfo(Strings.errorMessage(ex), 1);
            }
    
            // Load up the BulkInfo extension
            try
            {
                    Object option = getOptionObject(ConfigKey.ExternalBulkInfoColumns);
                    // A value that is not a Class leaves bulkInfoColumns null.
                    if (option instanceof Class)
                    {
                            Class bulkInfoExtension = (Class)option;
                BulkInfoExtension bulkInfo = bulkInfoExtension == null ? null : (BulkInfoExtension)bulkInfoExtension.newInstance();
        
                configureIfAware(bulkInfo);
                        extensions.bulkInfoColumns = bulkInfo;
                    }
            }
        catch (Exception ex)
            {
                logInfo(Strings.errorMessage(ex), 1);
            }
        }


    private void initValueModes() throws Exception
    {
            // Properties that are missing keep the field defaults; unparsable values throw and
            // fail the open.
            if (properties.containsKey("emptyvaluemode"))
            emptyValueMode = ValueMode.parseEmptyMode((String) properties.get("emptyvaluemode"));
    
            if (properties.containsKey("nullvaluemode"))
                    nullValueMode = ValueMode.parseNullMode((String) properties.get("nullvaluemode"));
    }


        private void initProfile()
        {
            // An existing profile is kept. Otherwise the profile property is used when it ends in
            // .APIP, and Location is checked the same way as a fallback.
            if (profile == null)
            {
                String profileValue = getProperty("profile");
                if (Strings.endsWith(profileValue, ".APIP", true))
                {
                    profile = new FileProfile(profileValue);
                    }
                else
                {
                    // Fall back to the Location
                    profileValue = getLocation();
                        if (Strings.endsWith(profileValue, ".APIP", true))
                        profile = new FileProfile(profileValue);
                    }
                }
            }


    /**
     * With the CacheKeyProperties option set, a key is kept when its lowercase form occurs
     * anywhere in the option text; for example, "user,password" keeps "user". Without the option,
     * every key except schemacacheduration and other is kept.
     */
    private boolean isCacheKey(String key)
    {
        boolean include = false;                    
            String options = getOptionString(ConfigKey.CacheKeyProperties);
        if (!Strings.isNullOrEmpty(options))
            {
            if (options.indexOf(key.toLowerCase()) != -1)
                include = true;
        }
        else
        {
            // All keys are allowed except SchemaCacheDuration and Other
            if (!key.toLowerCase().equals("schemacacheduration") && !key.toLowerCase().equals("other"))
                include = true;
        }
        
        return include;
    }


    /**
     * Merges every table's columns into one set. A repeated column name and base name pair throws
     * MetadataException. Hashtable order decides the column order.
     */
    private ColumnSet combineColumns(Hashtable<String, ColumnSet> columnTable) throws JsonException
    {
        ColumnSet columns = new ColumnSet();
        for (Enumeration keys = columnTable.keys(); keys.hasMoreElements();)
        {
            Object key = keys.nextElement();
            ColumnSet cs = columnTable.get(key.toString());
            for (int i = 0; i < cs.size(); i++)
            {
                ColumnDefinition cd = cs.get(i);
                if (columns.contains(cd.getColumnName(), cd.getBaseColumnName()))
                        throw new MetadataException(
                                ErrorFactory.format("The column name [{0}] already exists.", new Object[] { cd.getColumnName() }));
                        
                columns.add(cd);
            }
        }
        
        return columns;
    }


    /**
     * Builds the column set of a subquery from its select elements. A ColumnReference element
     * takes a whole table's set, or the merge of all tables when its table is unknown. Any other
     * element adds only the matching column from its resolved table.
     */
    private ColumnSet buildColumns(Statement select, Hashtable<String, ColumnSet> columnTable) throws Exception
    {
        ColumnSet columns = new ColumnSet();
        for (StatementElement e : select.getElements())
        {
            if (e instanceof ColumnReference)
            {
                QueryDefinition from = e.getTable();
                if (from == null)
                {
                    String tableName = select.getTableName();
                    // When the select's table has no entry, all known tables are merged through
                    // combineColumns, which fails on duplicate names.
                    if (!columnTable.containsKey(tableName.toLowerCase()))
                        columns = combineColumns(columnTable);
                    else
                        columns = (ColumnSet)columnTable.get(tableName.toLowerCase());
                }
                else
                {
                    if (columnTable.containsKey(from.getTableName().toLowerCase()))
                    {
                            ColumnSet cs = (ColumnSet)columnTable.get(from.getTableName().toLowerCase());
                            columns = cs;
                    }
                }
            }
            else
            {
                        QueryDefinition from = e.getTable();
                    
                if (from == null)
                {
                    from = select.getTable();
                    if (from != null)
                                {
                                        if (columnTable.containsKey(from.getTableName().toLowerCase()))
                        {
                                                ColumnSet cs = (ColumnSet)columnTable.get(from.getTableName().toLowerCase());
                            if (cs.contains(e.getColumnName(), e.getBaseColumnName()))
                                                        columns.add(cs.find(e.getColumnName(), e.getBaseColumnName()));
                        }
                    }
                }
                else
                {
                            String fromTable = select.resolveTableName(from.getTableName());
                    if (columnTable.containsKey(fromTable.toLowerCase()))
                    {
                        ColumnSet cs = (ColumnSet)columnTable.get(fromTable.toLowerCase());
                        // The element name is resolved against the source table before the lookup,
                        // so a column reached through an alias is found by its resolved name.
                        if (cs.contains(select.resolveColumn(from.getTableName(), e.getColumnName()).getColumnName(), e.getBaseColumnName()))
                                                columns.add(cs.find(select.resolveColumn(from.getTableName(), e.getColumnName()).getColumnName(), e.getBaseColumnName()));
                    }
                }
            }
        }
        
        return columns;
    }


    private void fillColumnsTable(Statement select, Hashtable<String, ColumnSet> columnTable) throws Exception
    {
        // Subquery sources are processed first and registered under their lowercase alias, so
        // buildColumns for an outer query finds them.
        if (select.getSources() != null)
        {
            for (QueryDefinition from : select.getSources())
            {
                if (from.getSubquery() != null)
                {
                    fillColumnsTable(from.getSubquery(), columnTable);
                    columnTable.put(from.getAlias().toLowerCase(), buildColumns(from.getSubquery(), columnTable));
                }
            }
        }
        
        boolean filtered = false;
        ExpressionList criteria = null;
        ExpressionList orderBy = null;
        
        // Criteria come from any ObjectRefStatement. Join sources are read only from a
        // ProcedureStatement, and are held in the variable named orderBy.
        if (select instanceof ObjectRefStatement)
        {
                criteria = ((ObjectRefStatement)select).getCriteria();
            
                if (select instanceof ProcedureStatement)
                    orderBy = ((ProcedureStatement)select).getJoins();
        }
        
        // The columns are marked filtered when there are criteria or more than one join source.
        // Filtered tables later get their columns copied through copyColumns.
        if ((orderBy != null && orderBy.size() > 1) || (criteria != null && criteria.size() > 0))
            filtered = true;
        
        if (criteria != null)
        {
            for (Iterator<ExpressionItem> filters = criteria.iterator(); filters.hasNext();)
            {
                    ExpressionItem filter = filters.next();
                if (filter.getTable() != null)
                    addTableColumns(filter.getTable(), columnTable, filtered);
            }
        }
        
        if (orderBy != null)
        {
            for (Iterator<QueryDefinition> filters = orderBy.iterator(); filters.hasNext();)
                addTableColumns(filters.next(), columnTable, filtered);
        }
        
        // The main table is added last. addTableColumns skips an alias that is already registered,
        // so the first registration of each alias wins.
        if (select.getTable() != null)
            addTableColumns(select.getTable(), columnTable, filtered);
    }


    private void addTableColumns(QueryDefinition table, Hashtable<String, ColumnSet> columnTable, boolean filtered) throws Exception
    {
        // A subquery's columns are registered under its alias after its own sources are filled.
        if (table.getSubquery() != null)
            {            
            fillColumnsTable(table.getSubquery(), columnTable);            
            columnTable.put(table.getAlias().toLowerCase(), buildColumns(table.getSubquery(), columnTable));    
            }
    
        // A table with a target is registered only through that target, and the steps below are
        // skipped.
        if (table.getTarget() != null)
        {
                QueryDefinition columnTableRef = table.getTarget();
                if(columnTableRef != null)
                    addTableColumns(columnTableRef, columnTable, filtered);
                return;
        }
        else if (table.getTableFunction() != null)
        {
            // Add the tables used by a table function
                QueryDefinition functionQD = table.getTableFunction().getSource();
                if(functionQD != null)
                    addTableColumns(functionQD, columnTable, filtered);
        }

        // Only add columns when the table has an explicit table name
        if (table.getDefinition() == null && !Strings.isNullOrEmpty(table.getTableName()))
                    {
            String lowerCaseTblName = table.getAlias().toLowerCase();
                        
            if (!columnTable.containsKey(lowerCaseTblName))
            {        
                // Columns include hidden ones and tables are expanded. The names in PseudoColumns
                // are then added as extra columns for this table.
                String pseudoColumns = getProperty("PseudoColumns");

                ColumnOptions columnOptions = new ColumnOptions();    
                columnOptions.expandTables = true; 
                columnOptions.filtered = false;
                columnOptions.showHidden = true;
                // Controls whether ShowAPICallColumn is returned
                if (getBooleanProperty("ShowAPICallColumn", false))
                    columnOptions.showApiCallColumn = true;             
                
                ColumnSet columns = new ColumnSet(getColumnsResult(table.getCatalog(), table.getSchema(), table.getTableName(), columnOptions));
                columns = columns.withPseudoColumns(table.getTableName(), false, pseudoColumns);
    
                // copyColumns marks every column nullable and clears the key, unique, hidden,
                // read-only and auto-increment flags.
                if (filtered)
                    columns = copyColumns(columns);

                columnTable.put(lowerCaseTblName, columns);
                    }
            }
    }


    private void configureIfAware(Object check)
        {
                // Only objects that implement ConnectionAware receive this connection; any other
                // object, and null, is ignored.
                if (check instanceof ConnectionAware)
                        ((ConnectionAware)check).setConnection(this);
        }


    //###################### END PRIVATE METHODS ##########################


        //default access/////////////////

        /**
         * Tables (and views when asked) for the system tables, with the listing options they give.
         */
        public TableMeta[] getTables(String catalog, String schema, String tableName, TableListOptions props,
                String[] types) throws Exception
        {
                TableOptions options = new TableOptions();
                // Expansion and sorting come from the caller's options.
                options.expandSchemas = props.expandCatalogSchemas;
                options.sorted = props.sortTables;
                TableMeta[] tables = getTablesWithTypes(catalog, schema, tableName, options, types);
                if (!props.includeViews)
                        return tables;
                // With includeViews, the views follow the tables in one new array; no duplicates
                // are removed.
                TableMeta[] views = getViewsInternal(catalog, schema, tableName, options);
                TableMeta[] all = new TableMeta[tables.length + views.length];
                System.arraycopy(tables, 0, all, 0, tables.length);
                System.arraycopy(views, 0, all, tables.length, views.length);
                return all;
        }


        TableMeta[] getTablesInternal(String catalog, String schema, String table, 
                TableOptions options) throws Exception
        {
                // A null type list asks for tables of every type.
                return getTablesWithTypes(catalog, schema, table, options, null);
        }

    
        /**
         * Lists tables in one of two ways. When QueryFullMetadata includes "Tables", everything is
         * fetched once and every non-kind-0 filter is applied locally. Otherwise kind-1 values
         * narrow the request, schemas may be expanded, and only the other kinds are filtered
         * afterwards.
         */
        TableMeta[] getTablesWithTypes(String catalog, String schema, String objectName, TableOptions options, 
                String[] objectTypes) throws Exception
        {
                MetadataSource transport = getMetadataHandler();
                NameFilter catalogFilter = NameFilter.parse(catalog, "CatalogName");
                NameFilter schemaFilter = NameFilter.parse(schema, "SchemaName");
                NameFilter tableFilter = NameFilter.parse(objectName, "TableName");
        
                ResultList results = new ResultList();
                List<NameFilter> filters = new ArrayList<NameFilter>();
        
                // The option must be a String[] or absent; indexOfString treats null as no match.
                String[] queryFullMetadata = ((String[]) getOption(ConfigKey.QueryFullMetadata));
                if (indexOfString(queryFullMetadata, "Tables") > -1)
                {
                    results.addAll(transport.getTables(null, null, null));
                    if (catalogFilter.kind != 0)
                        filters.add(catalogFilter);
        
                    if (schemaFilter.kind != 0)
                        filters.add(schemaFilter);
        
                    if (tableFilter.kind != 0)
                        filters.add(tableFilter);
                }
                else
                {
                    // Only kind-1 filter values are sent to the source as literal arguments; any
                    // other kind is sent as null and applied locally.
                    String localCatalog = (catalogFilter.kind == 1) ? catalog : null;
                    String localSchema = (schemaFilter.kind == 1) ? schema : null;
                    String localObjectName = null;
                    // The table name goes to the source only when SupportsMetadataTableExactFilter
                    // is on. Otherwise it stays null, and the table filter is applied locally
                    // below.
                    if (DriverDefaults.instance.getBoolean(ConfigKey.SupportsMetadataTableExactFilter, false))
                        localObjectName = (tableFilter.kind == 1) ? objectName : null;
        
                    if (options.expandSchemas)
                    {
                        // Expansion issues one request per catalog and schema pair that
                        // getSchemaList returns.
                        List<NamedValues> schemaList = getSchemaList(localCatalog, localSchema);
                        for (Iterator<NamedValues> iter = schemaList.iterator(); iter.hasNext();)
                        {
                            NamedValues schemaEntry = iter.next();
                            results.addAll(transport.getTablesOfTypes(schemaEntry.getNamespace(), schemaEntry.getLocalName(), localObjectName, objectTypes));
                        }
                    }
                    else
                        results.addAll(transport.getTablesOfTypes(localCatalog, localSchema, localObjectName, objectTypes));
        
                    // Kinds 2, 3, 4 and 6 were not sent to the source, so they must be applied
                    // locally.
                    if (isSpecialColumn(catalogFilter))
                        filters.add(catalogFilter);
        
                    if (isSpecialColumn(schemaFilter))
                        filters.add(schemaFilter);
        
                    if (localObjectName == null)
                        filters.add(tableFilter);
                }
        
                // Unfiltered callers get one more NameFilter of kind 1001 on TableName.
                if (!options.filtered)
                    filters.add(new NameFilter(1001, null, "TableName"));
        
                results.applyFilters(filters);
                if (options.sorted)
                    results.sort();
                
                return results.toArray();
        }


        /**
         * Same two strategies as getTablesWithTypes, switched by "Views" in QueryFullMetadata; no
         * type list is passed for views.
         */
        TableMeta[] getViewsInternal(String catalog, String schema, String objectName, TableOptions options) throws Exception
        {
            DriverConnection transport = getMetadataHandler();
            NameFilter catalogFilter = NameFilter.parse(catalog, "CatalogName");
            NameFilter schemaFilter = NameFilter.parse(schema, "SchemaName");
            NameFilter viewFilter = NameFilter.parse(objectName, "TableName");
    
            ResultList results = new ResultList();
            List<NameFilter> filters = new ArrayList<NameFilter>();
            
            String[] queryFullMetadata = ((String[])getOption(ConfigKey.QueryFullMetadata));
            if (indexOfString(queryFullMetadata, "Views") > -1)
            {
                results.addAll(transport.getViews(null, null, null));
                if (catalogFilter.kind != 0)
                    filters.add(catalogFilter);
    
                if (schemaFilter.kind != 0)
                    filters.add(schemaFilter);
    
                if (viewFilter.kind != 0)
                    filters.add(viewFilter);
            }
            else
            {
                String localCatalog = (catalogFilter.kind == 1) ? catalog : null;
                String localSchema = (schemaFilter.kind == 1) ? schema : null;
        
                String localObjectName = null;
                if (DriverDefaults.instance.getBoolean(ConfigKey.SupportsMetadataTableExactFilter, false))
                    localObjectName = (viewFilter.kind == 1) ? objectName : null;
        
                if (options.expandSchemas)
                {
                    List<NamedValues> schemaList = getSchemaList(localCatalog, localSchema);
        
                        for (Iterator<NamedValues> iter = schemaList.iterator(); iter.hasNext();)
                    {
                        NamedValues schemaEntry = (NamedValues)iter.next();
                        results.addAll(transport.getViews(schemaEntry.getNamespace(), schemaEntry.getLocalName(), localObjectName));
                    }
                }
                else
                    results.addAll(transport.getViews(localCatalog, localSchema, localObjectName));
    
                if (isSpecialColumn(catalogFilter))
                    filters.add(catalogFilter);
    
                if (isSpecialColumn(schemaFilter))
                    filters.add(schemaFilter);
    
                if (localObjectName == null)
                    filters.add(viewFilter);
            }
    
            if (!options.filtered)
                filters.add(new NameFilter(1001, null, "TableName"));
    
            results.applyFilters(filters);
            if (options.sorted)
                results.sort();
            
            return results.toArray();
        }


        /**
         * Lists columns and then filters them locally. It expands over tables and views when no
         * literal table is given, and appends the API call columns when asked. A named object that
         * yields no columns throws ConnectionException.
         */
        ColumnDefinition[] getColumnsResult(String catalog, String schema, String objectName, 
                ColumnOptions options) throws Exception
        {
            // sys_ tables are served by the metadata provider
            DriverConnection transport = null;
            // Tables named with the sys_ prefix are answered by a new MetadataProvider and bypass
            // the metadata cache and its query logging.
            if (objectName != null && objectName.toLowerCase().startsWith("sys_"))
                transport = new MetadataProvider(this);
            else
                transport = getMetadataHandler();
            
            NameFilter catalogFilter = NameFilter.parse(catalog, "CatalogName");
            NameFilter schemaFilter = NameFilter.parse(schema, "SchemaName");
            NameFilter tableFilter = NameFilter.parse(objectName, "TableName");
    
            ColumnSet columns = new ColumnSet();
            ArrayList<NameFilter> filters = new ArrayList<NameFilter>();
            
            // The sys_ path passes the raw arguments through, and only the kind-1001 and kind-1002
            // filters apply afterwards.
            if (transport instanceof MetadataProvider)
                columns.addAll(transport.getColumns(catalog, schema, objectName));
            else
            {
                String[] queryFullMetadata = ((String[])getOption(ConfigKey.QueryFullMetadata));
                if (indexOfString(queryFullMetadata, "Columns") > -1)
                {
                    columns.addAll(transport.getColumns(null, null, null));
                    if (catalogFilter.kind != 0)
                        filters.add(catalogFilter);
        
                    if (schemaFilter.kind != 0)
                        filters.add(schemaFilter);
        
                    if (tableFilter.kind != 0)
                        filters.add(tableFilter);
                }
                else
                {
                    String localCatalog = (catalogFilter.kind == 1) ? catalog : null;
                    String localSchema = (schemaFilter.kind == 1) ? schema : null;
                    String localObjectName = (tableFilter.kind == 1) ? objectName : null;
            
                    // Without a specific table name, expand to all tables and views
                    if (localObjectName == null && options.expandTables &&
                            getOptionBoolean(ConfigKey.ExpandCatalogSchemas, true))
                    {
                        TableOptions tableOptions = new TableOptions();
                        tableOptions.expandSchemas = getOptionBoolean(ConfigKey.ExpandCatalogSchemas, true);
                        tableOptions.filtered = options.filtered;
                        tableOptions.sorted = false;
                                    
                        // Retrieve the list of tables
                        TableMeta[] tables = getTablesInternal(localCatalog, localSchema, localObjectName, tableOptions);
                            TableMeta[] views = getViewsInternal(localCatalog, localSchema, localObjectName, tableOptions);
            
                        // Manual loop through tables
                        int tableCount = tables == null ? 0 : tables.length;
                        int viewCount = views == null ? 0 : views.length;
                        int objectCount = tableCount + viewCount;
                        // One loop index walks both arrays. For example, with 3 tables and 2
                        // views, indexes 0–2 read tables and 3–4 read views[0] and views[1].
                        for (int i = 0; i < objectCount; i++)
                        {
                            TableMeta table;
                            if (i < tableCount)
                                table = tables[i];
                            else
                                table = views[i - tableCount];
                            columns.addAll(transport.getColumns(table.getCatalog(), table.getSchema(), table.getTableName()));
                        }
                    }
                    else
                        columns.addAll(transport.getColumns(localCatalog, localSchema, localObjectName));
            
                    if (isSpecialColumn(catalogFilter))
                        filters.add(catalogFilter);
                    if (isSpecialColumn(schemaFilter))
                        filters.add(schemaFilter);
                    if (isSpecialColumn(tableFilter))
                        filters.add(tableFilter);
                }
            }
        
            // Unfiltered requests get the kind-1001 filter and, without showHidden, also the
            // kind-1002 filter, both on TableName.
            if (!options.filtered)
                filters.add(new NameFilter(1001, null, "TableName"));
            if (!options.showHidden)
                filters.add(new NameFilter(1002, null, "TableName"));
            
            columns.applyFilters(filters);
    
            // API call columns are appended only when some column was found. They take the
            // catalog, schema and table of the last column, with ordinals counted up from its
            // ordinal.
            if (options.showApiCallColumn && columns.size() > 0)
            {
                ColumnSet apiCallCols = getApiCallColumnsResult();
                
                if (apiCallCols != null)
                {
                    // Copy the settings of the last column
                    ColumnDefinition lastCol = columns.get(columns.size() - 1);
                    int newColNum = lastCol.getOrdinal();
                                    
                    for (int i = 0; i < apiCallCols.size(); i++)
                    {
                        ColumnDefinition cd = apiCallCols.get(i);
                        String table = cd.getTableName();
        
                            // Entries with no table apply to every table. Entries with a table are
                            // added only when it matches the requested objectName.
                            if (Strings.isNullOrEmpty(table) || !Strings.isNullOrEmpty(objectName) && Strings.sameText(objectName, table))
                                    columns.add(ColumnDefinition.copyWith(cd, newColNum++, lastCol.getCatalog(),
                                                    lastCol.getSchema(), lastCol.getTableName(), lastCol.getBaseTableName(), cd.getColumnName(), cd.getBaseColumnName(), cd.getTypeName(),
                                                    cd.getDataType(), cd.getColumnSize(), cd.getPrecision(), cd.getScale(), cd.isAutoIncrement(), cd.isReadOnly(), 
                                                    cd.isHidden(), cd.isNullable(), cd.isUnique(), cd.isPrimaryKey(), cd.isForeignKey(), cd.getDescription(), cd.getReference()));
                    }
                }
            }
            
            // Error if the result does not match our expectations
            if (objectName != null && columns.size() <= 0)
                throw ErrorFactory.create("ConnectionException", "Unable to retrieve columns for table [{0}].", new Object[] { objectName == null ? "<NULL>" : objectName });
            
            return columns.toArray();
        }


        /**
         * The procedure name is never sent to the source, since localProcedureName stays null, so
         * the name filter is always applied locally.
         */
        ProcedureInfo[] getProceduresInternal(String catalog, String schema, String procedureName, ProcedureOptions options) 
                throws Exception
        {        
            DriverConnection transport = getMetadataHandler();
            NameFilter catalogFilter = NameFilter.parse(catalog, "CatalogName");
            NameFilter schemaFilter = NameFilter.parse(schema, "SchemaName");
            NameFilter procedureNameFilter = NameFilter.parse(procedureName, "ProcedureName");
    
            ProcedureList results = new ProcedureList();
            List<NameFilter> filters = new ArrayList<NameFilter>();
            
            String[] queryFullMetadata = ((String[])getOption(ConfigKey.QueryFullMetadata));
            // With "Procedures" in QueryFullMetadata, every procedure is fetched once and filtered
            // locally.
            if (indexOfString(queryFullMetadata, "Procedures") > -1)
            {
                results.addAll(transport.getProcedures(null, null, null));
                if (catalogFilter.kind != 0)
                    filters.add(catalogFilter);
                if (schemaFilter.kind != 0)
                    filters.add(schemaFilter);
                if (procedureNameFilter.kind != 0)
                    filters.add(procedureNameFilter);
            }
            else
            {
                String localCatalog = (catalogFilter.kind == 1) ? catalog : null;
                String localSchema = (schemaFilter.kind == 1) ? schema : null;
                String localProcedureName = null;
            
                if (options.expandSchemas)
                {
                    List<NamedValues> schemaList = getSchemaList(localCatalog, localSchema);
                    
                        for (Iterator<NamedValues> iter = schemaList.iterator(); iter.hasNext();)
                    {
                        NamedValues schemaEntry = (NamedValues)iter.next();
                        results.addAll(transport.getProcedures(schemaEntry.getNamespace(), schemaEntry.getLocalName(), localProcedureName));
                    }
                }
                else
                    results.addAll(transport.getProcedures(localCatalog, localSchema, localProcedureName));
        
                if (isSpecialColumn(catalogFilter))
                    filters.add(catalogFilter);
                if (isSpecialColumn(schemaFilter))
                    filters.add(schemaFilter);
        
                // Added whatever its kind, since the name was never sent to the source.
                filters.add(procedureNameFilter);
            }
    
            if (!options.filtered)
                filters.add(new NameFilter(1001, null, "ProcedureName"));
            
            results.applyFilters(filters);
            if (options.sorted)
                results.sort();
            
            return results.toArray();
        }


        /**
         * Lists procedure parameters. Without a literal procedure name and with expandProcedures,
         * it first lists the procedures and then queries each one's parameters.
         */
        ProcParamInfo[] getProcedureParametersInternal(String catalog, String schema, String procedureName,
                ProcParamOptions options) throws Exception
        {
            DriverConnection transport = getMetadataHandler();
            NameFilter catalogFilter = NameFilter.parse(catalog, "CatalogName");
            NameFilter schemaFilter = NameFilter.parse(schema, "SchemaName");
            NameFilter procedureNameFilter = NameFilter.parse(procedureName, "ProcedureName");
    
            ProcParamList results = new ProcParamList();
            List<NameFilter> filters = new ArrayList<NameFilter>();
            
            String[] queryFullMetadata = ((String[])getOption(ConfigKey.QueryFullMetadata));
            if (indexOfString(queryFullMetadata, "SPParameters") > -1)
            {
                    // The full fetch for "SPParameters" filters locally on every non-kind-0
                    // filter.
                    results.addAll(transport.getProcedureParameters(null, null, null));
                    if (catalogFilter.kind != 0)
                            filters.add(catalogFilter);
                    if (schemaFilter.kind != 0)
                            filters.add(schemaFilter);
                    if (procedureNameFilter.kind != 0)
                            filters.add(procedureNameFilter);
            }
            else
            {
                String localCatalog = (catalogFilter.kind == 1) ? catalog : null;
                String localSchema = (schemaFilter.kind == 1) ? schema : null;
                String localProcedureName = (procedureNameFilter.kind == 1) ? procedureName : null;
                
                // Without a specific procedure name, expand to all procedures
                if (localProcedureName == null && options.expandProcedures)
                {
                    ProcedureOptions procedureOptions = new ProcedureOptions();
                    procedureOptions.expandSchemas = getOptionBoolean(ConfigKey.ExpandCatalogSchemas, true);
                    procedureOptions.filtered = options.filtered;
                    procedureOptions.sorted = false;
                    
                    // Retrieve the list of Procedures
                        ProcedureInfo[] procList = getProceduresInternal(localCatalog, localSchema, localProcedureName, procedureOptions);
                        // Each listed procedure's own catalog and schema are used in its parameter
                        // query.
                        if (procList != null)
                    {
                        // Manual loop through procedures
                        for (int i = 0; i < procList.length; i++)
                        {
                            ProcedureInfo proc = procList[i];
                                    results.addAll(transport.getProcedureParameters(proc.getCatalog(), proc.getSchema(), proc.getProcedureName()));
                        }
                    }
                    }
                    else
                    results.addAll(transport.getProcedureParameters(localCatalog, localSchema, localProcedureName));
    
                if (isSpecialColumn(catalogFilter))
                        filters.add(catalogFilter);
                if (isSpecialColumn(schemaFilter))
                        filters.add(schemaFilter);
                if (isSpecialColumn(procedureNameFilter))
                        filters.add(procedureNameFilter);
            }
        
            if (!options.allDirections)
                {
                    // The Direction filter is parsed from the fixed text and added only when it
                    // parses to one of the locally applied kinds.
                    NameFilter directionColumnFilter = NameFilter.parse("!6", "Direction");
                    if (isSpecialColumn(directionColumnFilter))
                            filters.add(directionColumnFilter);
                }
        
            results.applyFilters(filters);
            
            return results.toArray();
        }


        /**
         * Starts with primary key entries made from columns, then adds the source's indexes unless
         * an entry with the same catalog, schema, table and index name already exists.
         */
        IndexInfo[] getIndexesInternal(String catalog, String schema, String tableName, IndexOptions options) throws Exception
        {
            NameFilter catalogFilter = NameFilter.parse(catalog, "CatalogName");
            NameFilter schemaFilter = NameFilter.parse(schema, "SchemaName");
            NameFilter tableFilter = NameFilter.parse(tableName, "TableName");
                
            String localCatalog = (catalogFilter.kind == 1) ? catalog : null;
            String localSchema = (schemaFilter.kind == 1) ? schema : null;
            String localTableName = (tableFilter.kind == 1) ? tableName : null;
    
            IndexList results = new IndexList();
            List<NameFilter> filters = new ArrayList<NameFilter>();
            
                // 1. Get all primary key columns from GetColumns
    
            ColumnOptions colOptions = new ColumnOptions();
            colOptions.expandTables = true;
            colOptions.filtered = options.filtered;
            colOptions.showHidden = true;
            // Columns are fetched with expansion and hidden ones included, so key columns of every
            // matching table are found.
            ColumnDefinition[] columns = getColumnsResult(localCatalog, localSchema, localTableName, colOptions);
            for (ColumnDefinition cd : columns)
            {
                if (cd.isPrimaryKey())
                {
                    // A key column becomes a unique primary entry named after its table; for
                    // example, table orders gives ORDERS_PRIMARYKEY. The column ordinal is stored
                    // as its cardinality.
                    int collation = 3;
                    String sortOrder = "A";
                    int cardinality = cd.getOrdinal();
                    String filter = null;
                    
                    String description = cd.getTableName().toUpperCase() + "_PRIMARYKEY";
                    results.add(new IndexInfo(cd.getCatalog(), cd.getSchema(), cd.getTableName(), 
                        description, cd.getColumnName(),
                        true, true, collation, sortOrder,
                            cardinality, filter));
                }
            }
    
            try
            {
                    DriverConnection transport = getMetadataHandler();
                // Without a literal table and with expandTables, one index query runs per table
                // and view, walked by one index as in getColumnsResult.
                if (localTableName == null && options.expandTables)
                {
                    TableOptions tableOptions = new TableOptions();
                    tableOptions.expandSchemas = getOptionBoolean(ConfigKey.ExpandCatalogSchemas, true);
                    tableOptions.filtered = false;
                    tableOptions.sorted = false;
                    
                    // Retrieve the list of tables
                    TableMeta[] tables = getTablesInternal(localCatalog, localSchema, localTableName, tableOptions);
                        TableMeta[] views = getViewsInternal(localCatalog, localSchema, localTableName, tableOptions);
    
                    // Manual loop through tables
                    int tableCount = tables == null ? 0 : tables.length;
                    int viewCount = views == null ? 0 : views.length;
                    int objectCount = tableCount + viewCount;
                    for (int i = 0; i < objectCount; i++)
                    {
                        TableMeta table;
                        if (i < tableCount)
                            table = tables[i];
                        else
                            table = views[i - tableCount];
                            IndexInfo[] indexes = transport.getIndexes(table.getCatalog(), table.getSchema(), table.getTableName());
                        for (IndexInfo index : indexes)
                        {
                                    // The duplicate check keeps the synthesized key entry whenever
                                    // the source reports an index with the same identity.
                                    if (results.indexOf(index.getCatalog(), index.getSchema(), index.getTableName(), index.getIndexName()) < 0)
                                results.add(index);
                        }
                    }
                        }
                        else
                        {
                                    IndexInfo[] indexes = transport.getIndexes(localCatalog, localSchema, localTableName);	
                    for (IndexInfo index : indexes)
                    {
                                if (results.indexOf(index.getCatalog(), index.getSchema(), index.getTableName(), index.getIndexName()) < 0)
                            results.add(index);
                    }
                        }
            }
            catch (MetadataException ex)
            {
                // Ignore metadata errors that may be generated when querying metadata.
            }
    
            if (isSpecialColumn(catalogFilter))
                filters.add(catalogFilter);
            if (isSpecialColumn(schemaFilter))
                filters.add(schemaFilter);
            if (isSpecialColumn(tableFilter))
                filters.add(tableFilter);
    
            results.applyFilters(filters);
            if (options.sorted)
                results.sort();
            
            return results.toArray();
        }


        //private access/////////////////
    
        private List<NamedValues> getSchemaList(String catalog, String schema) throws JsonException
        {
            List<NamedValues> schemaList = null;
    
            // Initialize the output variables
            schemaList = new ArrayList<NamedValues>();
            String localCatalog = null, localSchema = null;
    
            // Retrieve the catalog and make sure the parameter is valid
            boolean multiCatalogs = getOptionBoolean(ConfigKey.SupportsMultipleCatalogs, false);
            boolean multiSchemas = getOptionBoolean(ConfigKey.SupportsMultipleSchemas, false);
            if (multiCatalogs && catalog == null)
            {
                // Try the default catalog as property
                if (!Strings.isNullOrEmpty(getProperty(getOptionString(ConfigKey.CatalogProperty))))
                    localCatalog = getProperty(getOptionString(ConfigKey.CatalogProperty));
                else if (!Strings.isNullOrEmpty(getProperty("catalog")))
                    localCatalog = getProperty("catalog");
            }
            else
                localCatalog = catalog;
            if (multiSchemas && schema == null)
            {
                // Try the default schema property
                if (!Strings.isNullOrEmpty(getProperty(getOptionString(ConfigKey.SchemaProperty))))
                    localSchema = getProperty(getOptionString(ConfigKey.SchemaProperty));
                else if (!Strings.isNullOrEmpty(getProperty("schema")))
                    localSchema = getProperty("schema");
            }
            else
                localSchema = schema;
    
            try
            {
                // With both multiple catalogs and schemas, a null catalog queries all catalogs.
                // Each catalog then contributes all its schemas, or one pair with the given
                // schema.
                if (multiCatalogs && multiSchemas)
                {
                    // To return the full list, both have to be unassigned, otherwise just query for the schemas
                    String[] catalogs = null;
                    if (localCatalog == null)
                        catalogs = getCatalogs();
                    else
                        catalogs = new String[] { localCatalog };
    
                    if (catalogs != null && catalogs.length > 0)
                    {
                        if (localSchema == null)
                        {
                            for (String curCatalog : catalogs)
                            {
                                NamedValues[] schemas = getSchemas(curCatalog);
                                if (schemas != null)
                                {
                                    for (NamedValues vlSchema : schemas)
                                        schemaList.add(vlSchema);
                                }
                            }
                        }
                        else
                        {
                            for (String curCatalog : catalogs)
                                schemaList.add(new NamedValues(curCatalog, localSchema, null));
                        }
                        
                    }
                }
                else if (multiCatalogs && !multiSchemas)
                {
                    // One entry per catalog
                    if (localCatalog == null)
                    {
                            String[] catalogs = getCatalogs();
                        for (int i = 0; catalogs != null && i < catalogs.length; i++)
                            schemaList.add(new NamedValues(catalogs[i], localSchema, null));
                    }
                    else
                        schemaList.add(new NamedValues(localCatalog, localSchema, null));
                }
                else if (!multiCatalogs && multiSchemas)
                {
                    // Either return the full list of schemas, or use the single one assigned
                    if (localSchema == null)
                    {
                        NamedValues[] namedSchemas = getSchemas((String)null);
                        
                        if (namedSchemas != null)
                        {
                            for (NamedValues vlSchema : namedSchemas)
                                schemaList.add(vlSchema);
                        }
                    }
                    else
                        schemaList.add(new NamedValues(localCatalog, localSchema, null));
                }
                else
                    schemaList.add(new NamedValues(localCatalog, localSchema, null));
            }
            catch (Exception ex)
            {
                throw new JsonException("ConnectionException", DecodeException.messageOf(ex), ex);
            }
            
            return schemaList;
        }

    /**
     * Drops the cached metadata of a type (all types when null) about the object of that name
     * (all objects when null); the next request reads it from the source again.
     */
    public void clearMetadataCache(MetadataCache.MetadataType type, String name)
    {
        getMetadataHandler().clear(type, name);
    }


    /**
     * Builds the chain once: the transport wrapped by LoggingMetadata, optionally wrapped by
     * CachingConnection when cachemetadata is true, inside a MetadataCache. The transport may be
     * null if it could not be created.
     */
    private MetadataCache getMetadataHandler()
    {
        if (metadataHelper == null)
        {
            // Get our default connection
            DriverConnection connection = getConnection();
            
            // Create a logging metadata wrapper
            DriverConnection localConnection = new LoggingMetadata(connection, this);
            
            // Cache the metadata when requested
            if (getBooleanProperty("cachemetadata", false))
                localConnection = new CachingConnection(this, localConnection);
        
            // Create a new metadata transport
            metadataHelper = new MetadataCache(this, localConnection);
        }
        
        return metadataHelper;
    }


    public ConnectionOptions getConnectionSettings()
    {
        ConnectionOptions connOptions;
        try
        {
            // Parses the unmasked string, so options such as the cache settings in
            // getDriverConnection see real values; any parse error gives the defaults.
            connOptions = ConnectionOptions.parse(getConnectionString(false), null, null);
        }
        catch (Exception ex)
        {
            connOptions = new ConnectionOptions();
        }
        return connOptions;
    }

    
    /**
     * Each field stays null when its option is unset or the class failed to load.
     */
    class ExtensionSet
    {
        public ProviderOptionsExtension providerOptions;
        public DataTypeExtension dataTypeExtension;
        public FunctionResolverExtension functionResolver;
        public BulkInfoExtension bulkInfoColumns;
    }

    
    // Logs metadata queries and applies the catalog/schema/case settings to their results
    class LoggingMetadata extends DelegatingConnection implements MetadataSource
    {
        /**
         * Kept separately so the logging methods can read the connection's settings and logInfo.
         */
        private BaseConnection owner;

        public LoggingMetadata(DriverConnection transport, BaseConnection owner)
        {
            super(owner, transport);
            this.owner = owner;
        }

        
        /**
         * The source's catalog list is replaced by an empty array when ReturnCatalog is false;
         * null from the source stays null.
         */
        @Override
        public String[] getCatalogs() throws Exception
        {
            owner.logInfo(LogMessages2.format("Executing catalog query."), 2);
    
            long start = System.currentTimeMillis();
            try
            {
                String[] results = getInner().getCatalogs();
                if (results != null)
        {
            owner.settings.load(owner);	
            if (!owner.settings.returnCatalog)
            {
                results = new String[0];
            }
        }
                long finish = System.currentTimeMillis();
        
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed catalog query,"), " ",
                        LogMessages2.format("Success: {0} results ({1} ms).",
                                (results == null) ? 0 : results.length, finish - start) }), 1);
                return results;
            }
            catch (Exception ex)
            {
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed catalog query,"), " ",
                        LogMessages2.format("Error: {0}", Strings.errorMessage(ex)) }), 1);
                throw ex;
            }
        }


        @Override
        public NamedValues[] getSchemas(String catalog) throws Exception
        {
            owner.logInfo(LogMessages2.format("Executing schema query: [{0}].", catalog == null ? "<NULL>" : catalog), 2);
    
            long start = System.currentTimeMillis();
            try
            {
            // Results are copied into a new array, so the source's array is left unchanged.
            NamedValues[] results = getInner().getSchemas(catalog);
                if (results != null)
        {		
                    owner.settings.load(owner);	
                    ConnectionSettings settings = owner.settings;
            if (!settings.returnCatalog || !settings.returnSchema)
            {
                NamedValues[] replacements = new NamedValues[results.length];
                for (int i = 0; i < results.length; i++)
                {
                    NamedValues nvSchema = results[i];
            
                    // Depending on which options are set, clear the catalog and schema
                    String locCatalog = nvSchema.getNamespace();
                    String locSchema = nvSchema.getLocalName();
                    
                    // Create a replacement
                    boolean replaced = false;
                    // ReturnCatalog=false blanks the catalog and ReturnSchema=false blanks the
                    // schema. Only entries that changed are copied through NamedValues.withNames.
                    if (!settings.returnCatalog && locCatalog != null)
                    {
                        locCatalog = null;
                        replaced = true;
                    }
                    
                    if (!settings.returnSchema && locSchema != null)
                    {
                        locSchema = null;
                        replaced = true;
                    }
                    
                    if (replaced)
                        replacements[i] = NamedValues.withNames(nvSchema, locCatalog, locSchema);
                    else
                        replacements[i] = nvSchema;
        }
        results = replacements;
            }
        }
                
                long finish = System.currentTimeMillis();
        
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed schema query: [{0}],", catalog == null ? "<NULL>" : catalog), " ",
                        LogMessages2.format("Success: {0} results ({1} ms).",
                                (results == null) ? 0 : results.length, finish - start) }), 1);
                
                return results;
            }
            catch (Exception ex)
        {
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed schema query: [{0}],", catalog == null ? "<NULL>" : catalog), " ",
                        LogMessages2.format("Error: {0}", Strings.errorMessage(ex)) }), 1);
                throw ex;
            }
        }


        @Override
        public TableMeta[] getTables(String catalog, String schema, String tableName) throws Exception
        {
            owner.logInfo(LogMessages2.format("Executing table schema query: [{0}].", tableName == null ? "<NULL>" : tableName), 2);
    
            long start = System.currentTimeMillis();
            try
            {
                    // Goes through getSchemaObjects so the Tables property and the view-as-table
                    // setting apply.
                    TableMeta[] results = getSchemaObjects(catalog, schema, tableName, null, SchemaObjectType.ST_TABLE);
                long finish = System.currentTimeMillis();
        
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed table schema query: Table: [{0}],", tableName == null ? "<NULL>" : tableName), " ",
                        LogMessages2.format("Success: {0} results ({1} ms).",
                                (results == null) ? 0 : results.length, finish - start) }), 1);
    
                return results;
            }
            catch (Exception ex)
        {
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed table schema query: Table: [{0}],", tableName == null ? "<NULL>" : tableName), " ",
                        LogMessages2.format("Error: {0}", Strings.errorMessage(ex)) }), 1);
                throw ex;
            }
        }


        @Override
        public TableMeta[] getTablesOfTypes(String catalog, String schema, String tableName, String[] types) throws Exception
        {
            owner.logInfo(LogMessages2.format("Executing table schema query: [{0}].", tableName == null ? "<NULL>" : tableName), 2);

            long start = System.currentTimeMillis();
            try
            {
                TableMeta[] results = getSchemaObjects(catalog, schema, tableName, types, SchemaObjectType.ST_TABLE);
                long finish = System.currentTimeMillis();

                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed table schema query: Table: [{0}],", tableName == null ? "<NULL>" : tableName), " ",
                        LogMessages2.format("Success: {0} results ({1} ms).",
                                (results == null) ? 0 : results.length, finish - start) }), 1);

                return results;
            }
            catch (Exception ex)
            {
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed table schema query: Table: [{0}],", tableName == null ? "<NULL>" : tableName), " ",
                        LogMessages2.format("Error: {0}", Strings.errorMessage(ex)) }), 1);
                throw ex;
            }
        }


        @Override
        public TableMeta[] getViews(String catalog, String schema, String viewName) throws Exception
        {
            owner.logInfo(LogMessages2.format("Executing view schema query: [{0}].", viewName == null ? "<NULL>" : viewName), 2);
    
            long start = System.currentTimeMillis();
            try
            {
                    // Views ask for the VIEW type, though getSchemaObjects passes no type list to
                    // the source for views.
                    TableMeta[] results = getSchemaObjects(catalog, schema, viewName, new String[] { "VIEW" }, SchemaObjectType.ST_VIEW);
                long finish = System.currentTimeMillis();
        
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed view schema query: [{0}],", viewName == null ? "<NULL>" : viewName), " ",
                        LogMessages2.format("Success: {0} results ({1} ms).",
                                (results == null) ? 0 : results.length, finish - start) }), 1);
    
                return results;
            }
            catch (Exception ex)
        {
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed view schema query: [{0}],", viewName == null ? "<NULL>" : viewName), " ",
                        LogMessages2.format("Error: {0}", Strings.errorMessage(ex)) }), 1);
                throw ex;
            }
        }


        @Override
        public ColumnDefinition[] getColumns(String catalog, String schema, String tableName) throws Exception
        {
            owner.logInfo(LogMessages2.format("Executing column schema query: [{0}].", tableName == null ? "<NULL>" : tableName), 2);
    
            long start = System.currentTimeMillis();
            try
            {
                    // The source's array is rewritten in place.
                    ColumnDefinition[] results = getInner().getColumns(catalog, schema, tableName);
                
                owner.settings.load(owner);
                boolean upperCaseIdentifiers = owner.settings.upperCaseIdentifiers;
                boolean returnCatalog = owner.settings.returnCatalog;
                boolean returnSchema = owner.settings.returnSchema;
                // The ordinals are renumbered when QueryFullMetadata includes "Columns".
                boolean sortColumns = BaseConnection.indexOfString((String[]) owner.getOption(ConfigKey.QueryFullMetadata),
                                "Columns") > -1;
        
                // Fix the catalog and schema in the columns.
                if (upperCaseIdentifiers || !returnCatalog || !returnSchema || sortColumns)
                {
                    int nextOrdinal = 0;
                    for (int i = 0; i < results.length; i++)
                    {
                        ColumnDefinition originalColumn = results[i];
                        String locCatalog = originalColumn.getCatalog();
                        String locSchema = originalColumn.getSchema();
                        String locTableName = originalColumn.getTableName();
                        String locColumnName = originalColumn.getColumnName();
                        int locOrdinal = originalColumn.getOrdinal();
                        boolean replaced = false;
    
                        // Clear the catalog and schema
                        if (!returnCatalog && locCatalog != null)
                        {
                            locCatalog = null;
                            replaced = true;
                        }
                        
                        if (!returnSchema && locSchema != null)
                        {
                            locSchema = null;
                            replaced = true;
                        }
    
                        // Enforce upper case
                        if (upperCaseIdentifiers)
                        {
                            locCatalog = Strings.toUpper(locCatalog);
                            locSchema = Strings.toUpper(locSchema);
                            locTableName = Strings.toUpper(locTableName);
                            locColumnName = Strings.toUpper(locColumnName);
                            replaced = true;
                        }
    
                        // Enforce the column ordering
                        if (sortColumns)
                        {
                            // Ordinals restart at 0 for each new table, schema or catalog, checked
                            // against the previous row. For example, T1.a(5), T1.b(7), T2.c(3)
                            // become 0, 1 and 0.
                            if (i > 0)
                            {
                                // See if the previous one is the same   
                                ColumnDefinition lastOne = results[i - 1];
                                if (!Strings.sameText(locTableName, lastOne.getTableName()) ||
                                                !Strings.sameText(locSchema, lastOne.getSchema()) ||
                                                !Strings.sameText(locCatalog, lastOne.getCatalog()))
                                    nextOrdinal = 0;
                            }
    
                            // Enforce the ordinal position
                            if (locOrdinal != nextOrdinal)
                            {
                                locOrdinal = nextOrdinal;
                                replaced = true;
                            }
                            
                            nextOrdinal++;
                        }
    
                        // A copied column gets its base table and base column names set to the
                        // same possibly upper-cased values.
                        if (replaced)
                            results[i] = ColumnDefinition.copyWith(originalColumn, locOrdinal, locCatalog, locSchema, locTableName, locTableName,
                                            locColumnName, locColumnName, originalColumn.getTypeName(),
                                            originalColumn.getDataType(), originalColumn.getColumnSize(),
                                            originalColumn.getPrecision(), originalColumn.getScale(),
                                            originalColumn.isAutoIncrement(), originalColumn.isReadOnly(),
                                            originalColumn.isHidden(), originalColumn.isNullable(),
                                            originalColumn.isUnique(), originalColumn.isPrimaryKey(),
                                            originalColumn.isForeignKey(), originalColumn.getDescription(),
                                            originalColumn.getReference());
                    }
                }
                
                long finish = System.currentTimeMillis();
        
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed column schema query: [{0}],", tableName == null ? "<NULL>" : tableName), " ",
                        LogMessages2.format("Success: {0} results ({1} ms).",
                                (results == null) ? 0 : results.length, finish - start) }), 1);
                
                return results;
            }
            catch (Exception ex)
            {
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed column schema query: [{0}],", tableName == null ? "<NULL>" : tableName), " ",
                        LogMessages2.format("Error: {0}", Strings.errorMessage(ex)) }), 1);
                throw ex;
            }
        }


        @Override
        public ProcedureInfo[] getProcedures(String catalog, String schema, String procName) throws Exception
        {
            owner.logInfo(LogMessages2.format("Executing procedure schema query: [{0}],", procName == null ? "<NULL>" : procName), 2);
    
            long start = System.currentTimeMillis();
            try
            {
            // Same rewriting as for schemas, plus upper-casing of the catalog, schema and
            // procedure names.
            ProcedureInfo[] results = getInner().getProcedures(catalog, schema, procName);
                if (results != null)
        {
                    owner.settings.load(owner);	
                    boolean upperCaseIdentifiers = owner.settings.upperCaseIdentifiers;
                    boolean returnCatalog = owner.settings.returnCatalog;
                    boolean returnSchema = owner.settings.returnSchema;
        
                    // Fix the catalog and schema in the procedures.
            if (upperCaseIdentifiers || !returnCatalog || !returnSchema)
            {
                        for (int i = 0; i < results.length; i++)
                {
                    ProcedureInfo originalProcedure = results[i];
                            String locCatalog = originalProcedure.getCatalog();
                            String locSchema = originalProcedure.getSchema();
                            String locProcName = originalProcedure.getProcedureName();
                    boolean replaced = false;
            
                    // Clear the catalog and schema
                            if (!returnCatalog && locCatalog != null)
                    {
                                locCatalog = null;
                        replaced = true;
                    }
                    
                    if (!returnSchema && locSchema != null)
                    {
                                locSchema = null;
                        replaced = true;
                    }
            
                    // Enforce upper case
                            if (upperCaseIdentifiers)
                    {
                                locCatalog = Strings.toUpper(locCatalog);
                                locSchema = Strings.toUpper(locSchema);
                                locProcName = Strings.toUpper(locProcName);
                        replaced = true;
                    }
            
                    if (replaced)
                                results[i] = ProcedureInfo.copyWith(originalProcedure,
                                                locCatalog, locSchema,
                                                locProcName,
                                                originalProcedure.getRemarks(), originalProcedure.getProcedureType(),
                                                originalProcedure.getExtendedInfo());
                        }
                    }
                }
                
                long finish = System.currentTimeMillis();
        
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed procedure schema query: [{0}],", procName == null ? "<NULL>" : procName), " ",
                        LogMessages2.format("Success: {0} results ({1} ms).",
                                (results == null) ? 0 : results.length, finish - start) }), 1);
                
                return results;
            }
            catch (Exception ex)
        {
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed procedure schema query: [{0}],", procName == null ? "<NULL>" : procName), " ",
                        LogMessages2.format("Error: {0}", Strings.errorMessage(ex)) }), 1);
                throw ex;
            }
        }


        @Override
        public ProcParamInfo[] getProcedureParameters(String catalog, String schema, String procName) throws Exception
        {
            owner.logInfo(LogMessages2.format("Executing procedure parameters schema query: [{0}],", procName == null ? "<NULL>" : procName), 2);
    
            long start = System.currentTimeMillis();
            try
            {
            // The parameter name is upper-cased along with the other names; position, direction
            // and type are copied as they are.
            ProcParamInfo[] results = getInner().getProcedureParameters(catalog, schema, procName);
                if (results != null)
        {
                    owner.settings.load(owner);	
                    boolean upperCaseIdentifiers = owner.settings.upperCaseIdentifiers;
                    boolean returnCatalog = owner.settings.returnCatalog;
                    boolean returnSchema = owner.settings.returnSchema;
        
                    // Fix the catalog and schema in the parameters.
            if (upperCaseIdentifiers || !returnCatalog || !returnSchema)
            {
                        for (int i = 0; i < results.length; i++)
                {
                    ProcParamInfo originalProcedureParameters = results[i];
                            String locCatalog = originalProcedureParameters.getCatalog();
                            String locSchema = originalProcedureParameters.getSchema();
                            String locProcName = originalProcedureParameters.getProcedureName();
                            String locProcParamName = originalProcedureParameters.getParameterName();
                    boolean replaced = false;
            
                    // Clear the catalog and schema
                            if (!returnCatalog && locCatalog != null)
                    {
                                locCatalog = null;
                        replaced = true;
                    }
                    
                    if (!returnSchema && locSchema != null)
                    {
                                locSchema = null;
                        replaced = true;
                    }
            
                    // Enforce upper case
                            if (upperCaseIdentifiers)
                    {
                                locCatalog = Strings.toUpper(locCatalog);
                                locSchema = Strings.toUpper(locSchema);
                                locProcName = Strings.toUpper(locProcName);
                                locProcParamName = Strings.toUpper(locProcParamName);
                        replaced = true;
                    }
            
                    if (replaced)
                                results[i] = ProcParamInfo.copyWith(originalProcedureParameters,
                                                originalProcedureParameters.getPosition(), originalProcedureParameters.getDirection(),
                                                locCatalog, locSchema, locProcName, locProcParamName,
                                originalProcedureParameters.getTypeName(), originalProcedureParameters.getDataType(),
                                originalProcedureParameters.getLength(), originalProcedureParameters.getPrecision(),
                                originalProcedureParameters.getScale(), originalProcedureParameters.getRadix(),
                                originalProcedureParameters.isNullable(), originalProcedureParameters.getRemarks(),
                                            originalProcedureParameters.getDefaultValue());
                        }
                    }
                }
                
                long finish = System.currentTimeMillis();
        
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed procedure parameters schema query: [{0}].", procName == null ? "<NULL>" : procName), " ",
                        LogMessages2.format("Success: {0} results ({1} ms).",
                                (results == null) ? 0 : results.length, finish - start) }), 1);
                
                return results;
            }
            catch (Exception ex)
        {
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed procedure parameters schema query: [{0}].", procName == null ? "<NULL>" : procName), " ",
                        LogMessages2.format("Error: {0}", Strings.errorMessage(ex)) }), 1);
                throw ex;
            }
        }


        @Override
        public IndexInfo[] getIndexes(String catalog, String schema, String tableName) throws Exception
        {
            owner.logInfo(LogMessages2.format("Executing indexes schema query: [{0}].", tableName == null ? "<NULL>" : tableName), 2);
    
            long start = System.currentTimeMillis();
            try
            {
            // The column name is upper-cased separately inside the copy call, since it has no
            // variable of its own.
            IndexInfo[] results = getInner().getIndexes(catalog, schema, tableName);
                if (results != null)
        {
                    owner.settings.load(owner);	
                    boolean upperCaseIdentifiers = owner.settings.upperCaseIdentifiers;
                    boolean returnCatalog = owner.settings.returnCatalog;
                    boolean returnSchema = owner.settings.returnSchema;
        
                    // Fix the catalog and schema in the indexes.
            if (upperCaseIdentifiers || !returnCatalog || !returnSchema)
            {
                        for (int i = 0; i < results.length; i++)
                {
                    IndexInfo originalIndexInfo = results[i];
                            String locCatalog = originalIndexInfo.getCatalog();
                            String locSchema = originalIndexInfo.getSchema();
                            String locTableName = originalIndexInfo.getTableName();
                            String locIndexName = originalIndexInfo.getIndexName();
                    boolean replaced = false;
            
                    // Clear the catalog and schema
                            if (!returnCatalog && locCatalog != null)
                    {
                                locCatalog = null;
                        replaced = true;
                    }
                    
                    if (!returnSchema && locSchema != null)
                    {
                                locSchema = null;
                        replaced = true;
                    }
            
                    // Enforce upper case
                            if (upperCaseIdentifiers)
                    {
                                locCatalog = Strings.toUpper(locCatalog);
                                locSchema = Strings.toUpper(locSchema);
                                locTableName = Strings.toUpper(locTableName);
                                locIndexName = Strings.toUpper(locIndexName);
                        replaced = true;
                    }
            
                    if (replaced)
                                results[i] = IndexInfo.copyWith(originalIndexInfo,
                                                locCatalog,
                                                locSchema,
                                                locTableName,
                                                locIndexName, upperCaseIdentifiers ? Strings.toUpper(originalIndexInfo.getColumnName()) : originalIndexInfo.getColumnName(),
                                originalIndexInfo.isUnique(),
                                                originalIndexInfo.isPrimaryKey(), originalIndexInfo.getType(),
                                originalIndexInfo.getSortOrder(), originalIndexInfo.getFilter());
                        }
                    }
                }
                
                long finish = System.currentTimeMillis();
        
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed indexes schema query: [{0}],", tableName == null ? "<NULL>" : tableName), " ",
                        LogMessages2.format("Success: {0} results ({1} ms).",
                                (results == null) ? 0 : results.length, finish - start) }), 1);
                
                return results;
            }
            catch (Exception ex)
        {
                owner.logInfo(Strings.format("{0}{1}{2}", new String[] {
                        LogMessages2.format("Executed indexes schema query: [{0}],", tableName == null ? "<NULL>" : tableName), " ",
                        LogMessages2.format("Error: {0}", Strings.errorMessage(ex)) }), 1);
                throw ex;
            }
        }


        /**
         * Combines the source's objects with the names listed in the Tables or Views property.
         * Without that property, only the source is asked. When it is set, the source is asked
         * only if the list contains "*". Listed names not returned by the source are added, and
         * all results then get the catalog, schema, case and view-as-table rewrites.
         */
        private TableMeta[] getSchemaObjects(String catalog, String schema, String objectName, String[] objectTypes,
                        SchemaObjectType type) throws Exception
            {
            boolean queryNative = true;
            boolean isTable = (type == SchemaObjectType.ST_TABLE);
            owner.settings.load(owner);	 //load catalog settings
            ConnectionSettings settings = owner.settings;        
            
            ResultList tableFilterResults = new ResultList();
          
            String dynamicTableFilter = isTable ? settings.tablesFilter : settings.viewsFilter;
            
            if (!Strings.isNullOrEmpty(dynamicTableFilter))
            {
                // Parse the catalog and schema properties for use in parsing
                boolean multipleCatalogs = owner.getOptionBoolean(ConfigKey.SupportsMultipleCatalogs, false);
                boolean multipleSchemas = owner.getOptionBoolean(ConfigKey.SupportsMultipleSchemas, false);
                
                String baseCatalog = owner.getCatalog();
                String baseSchema = owner.getSchema();
                
                String localCatalog = multipleCatalogs ? catalog : baseCatalog;
                String localSchema = multipleSchemas ? schema : baseSchema;
                
                queryNative = false;
                // For example, Tables="orders" yields just an orders entry with no source call,
                // while Tables="*,extra" lists the native tables plus extra when it is absent.
                for (String filterValue : Strings.splitTokens(dynamicTableFilter, true, ',', true, true))
                {
                    if (filterValue.equals("*"))
                    {
                        // "*" also includes the native tables
                        queryNative = true;
                    }
                    else
                    {
                        // A listed name may be qualified by catalog and schema. It is kept only
                        // when its given parts match the current catalog and schema, and missing
                        // parts take the connection's own values.
                        String[] parts = NameParser.parse(new NameInput(filterValue));
                        // Only keep entries of the current catalog and schema
                        if ((parts[0] == null || Strings.sameText(parts[0], localCatalog)) && 
                            (parts[1] == null || Strings.sameText(parts[1], localSchema)))
                        {
                            parts[0] = (parts[0] == null) ? baseCatalog : parts[0];
                            parts[1] = (parts[1] == null) ? baseSchema : parts[1];
                            parts[2] = settings.upperCaseIdentifiers ? Strings.toUpper(parts[2]) : parts[2];
            
                            tableFilterResults.add(new TableMeta(parts[0], parts[1], 
                                parts[2], (isTable ? "TABLE" : "VIEW"), null, null, false, null));
                        }
                    }
                }
            }
            
            ResultList nativeTables = new ResultList();
    
            // Get the table list as requested by the caller
            if (queryNative)
            {
                DriverConnection transport = getInner();
                if (isTable)
                {
                    // A MetadataSource transport gets the type list; any other transport gets a
                    // plain table request.
                    if (transport instanceof MetadataSource)
                        nativeTables.addAll(((MetadataSource)transport).getTablesOfTypes(catalog, schema, objectName, objectTypes));
                    else
                        nativeTables.addAll(transport.getTables(catalog, schema, objectName));
                }
                else
                    nativeTables.addAll(getInner().getViews(catalog, schema, objectName));
            }
    
            // Combine the two of them
            TableMeta[] tableFilters = tableFilterResults.items();
            for (TableMeta tableFilter : tableFilters)
            {
                if (nativeTables.indexOf(
                        tableFilter.getCatalog(), tableFilter.getSchema(), tableFilter.getTableName()) < 0)
                    nativeTables.add(tableFilter);			
            }
            
            // Overrides and post-transform
            if (settings.upperCaseIdentifiers || !settings.returnCatalog 
                    || !settings.returnSchema || settings.returnViewsAsTables)
            {
                // The count is taken before the loop, and set() replaces items in place, so the
                // size does not change during the loop.
                int count = nativeTables.size();
                for (int i = 0; i < count; i++)
                {
                    TableMeta curTM = nativeTables.get(i);
                    String locCatalog = curTM.getCatalog();
                    String locSchema = curTM.getSchema();
                    String locTableName = curTM.getTableName();
                    String locTableType = curTM.getTableType();
                    boolean replaced = false;
                        
                    // Clear the catalog and schema
                    if (!settings.returnCatalog && locCatalog != null)
                    {
                        locCatalog = null;
                        replaced = true;
                    }
                    if (!settings.returnSchema && locSchema != null)
                    {
                        locSchema = null;
                        replaced = true;
                    }
            
                    // Enforce upper case
                    if (settings.upperCaseIdentifiers)
                    {
                        locCatalog = Strings.toUpper(locCatalog);
                        locSchema = Strings.toUpper(locSchema);
                        locTableName = Strings.toUpper(locTableName);
                        replaced = true;
                    }
            
                    // Report views as tables
                    if (settings.returnViewsAsTables && type == SchemaObjectType.ST_VIEW &&
                            !Strings.sameText(locTableType, "TABLE"))
                    {
                        locTableType = "TABLE";
                        replaced = true;
                    }
            
                    if (replaced)
                        nativeTables.set(i,
                            TableMeta.copyWith(curTM, locCatalog,
                            locSchema, locTableName, locTableType,
                            curTM.getRemarks(),
                            curTM.getSource(),
                            curTM.getExtendedInfo()));
                }
            }
                    
            // Add the views when views are returned as tables.
            if (settings.returnViewsAsTables && type == SchemaObjectType.ST_TABLE)
                nativeTables.addAll(
                        getSchemaObjects(catalog, schema, objectName, objectTypes, SchemaObjectType.ST_VIEW));
    
            return (TableMeta[]) nativeTables.toArray();        
        }    

    }    
    
    
    /**
     * Parsed snapshot of the properties that the accessors read. load() fills it once and then
     * returns at once until reset() is called. Wrapper-typed fields stay null when their property
     * is empty or missing, or when parsing throws.
     */
    class ConnectionSettings
    {
        public Integer defaultColumnSize;
        public Integer defaultDecimalPrecision;
        public Integer defaultDecimalScale;
        public Integer defaultTimestampScale;
        public Integer booleanColumnSize;
        public String logFile;
        public Integer verbosity;
        public Integer maxPrecision;
        public Integer maxKeyColumnSize;
        public Boolean offline;
        public Boolean queryPassthrough;
        public Boolean disableTelemetry;
        public boolean returnCatalog;
        public boolean returnSchema;
        public boolean returnViewsAsTables;
        public String tablesFilter;
        public String viewsFilter;
        public boolean upperCaseIdentifiers;

        private boolean loaded = false;
    
        public ConnectionSettings()
        {
        }
    
    
        public void load(BaseConnection connection)
        {
            // Only the first load after a reset reads the properties.
            if (!loaded)
            {
                // Reset each of the settings
                defaultColumnSize = getIntSetting(connection, "defaultcolumnsize");
                defaultDecimalPrecision = getIntSetting(connection, "defaultdecimalprecision");
                defaultDecimalScale = getIntSetting(connection, "defaultdecimalscale");
                defaultTimestampScale = getIntSetting(connection, "defaulttimestampscale");
                booleanColumnSize = getIntSetting(connection, "booleancolumnsize");
                logFile = getLogFilePath(connection);
                // getProperty lowercases the key, so "Verbosity" and "verbosity" read the same
                // property.
                verbosity = getIntSetting(connection, "Verbosity");
                maxPrecision = getIntSetting(connection, "maxprecision");
                maxKeyColumnSize = getIntSetting(connection, "MaxKeyColumnSize");
                offline = getBooleanSetting(connection, "offline");
                // The passthrough property name can be changed through the
                // QueryPassthroughAlternativeName option.
                queryPassthrough = getBooleanSetting(connection, 
                    DriverDefaults.instance.getStringOrDefault(ConfigKey.QueryPassthroughAlternativeName, "QueryPassthrough"));
                disableTelemetry = getBooleanSetting(connection, "DisableTelemetry");
        
                // Fall back to the system property
                if (disableTelemetry == null)
                    disableTelemetry = getSystemBoolean("DisableTelemetry");
        
                // Catalog and schema reporting default to on, and view-as-table reporting to off.
                returnCatalog = connection.getBooleanProperty("ReturnCatalog", true);
                returnSchema = connection.getBooleanProperty("ReturnSchema", true);
                returnViewsAsTables = connection.getBooleanProperty("ReturnViewsAsTables", false);
        
                // Raw comma-separated lists that getSchemaObjects reads.
                tablesFilter = connection.getProperty("Tables");
                viewsFilter = connection.getProperty("Views");
                upperCaseIdentifiers = connection.getBooleanProperty("UpperCaseIdentifiers", false);
                
                // Mark as loaded
                loaded = true;
            }
        }
    
        
        /**
         * Only the flag is cleared; the old values stay until the next load() overwrites them.
         */
        public void reset()
        {
            // Clear the loaded flag
            loaded = false;
        }
    
        
        private String getLogFilePath(BaseConnection connection)
        {
            String logFile = connection.getProperty("Logfile");
            // A relative path without a "://" scheme is resolved against Location, or the working
            // folder when Location is unset. For example, logs/a.txt with Location /data resolves
            // under /data. Resolution errors keep the relative path.
            if (logFile != null && logFile.length() > 0 &&
                !Strings.isAbsolutePath(logFile) && logFile.indexOf("://") < 0)
            {
                try
                {
                    logFile = Strings.resolvePath(connection.getCurrentDirectory(), logFile);
                }
                catch (Exception ex)
                {
                }
            }
            
            return logFile;
        }
    
        
        private Integer getIntSetting(BaseConnection connection, String key)
        {
            Integer value = null;
            String strValue = connection.getProperty(key);
            if (!Strings.isNullOrEmpty(strValue))
            {
                try
                {
                    // 0 is passed as the fallback to Strings.parseInt; if it throws instead, the
                    // value stays null.
                    value = Strings.parseInt(strValue, 0);
                }
                catch (Exception ex)
                {
                }
            }
            
            return value;
        }
    
        
        private Boolean getBooleanSetting(BaseConnection connection, String key)
        {
            Boolean value = null;
            String strValue = connection.getProperty(key);
            if (!Strings.isNullOrEmpty(strValue))
            {
                try
                {
                    value = Strings.parseBoolean(strValue, false);
                }
                catch (Exception ex)
                {
                }
            }
            
            return value;
        }
    
        
        private Boolean getSystemBoolean(String key)
        {
            Boolean value = null;
            // Read from the JVM system properties, not from the connection.
            String strValue = System.getProperty(key);
            if (!Strings.isNullOrEmpty(strValue))
            {
                try
                {
                    value = Strings.parseBoolean(strValue, false);
                }
                catch (Exception ex)
                {
                }
            }
            
            return value;
        }

    }    
    
       
    private static void putHashtableProperty(Hashtable ht, String key, String value)
    {
        // Keys are lowercased. A null value removes any existing key, because Hashtable cannot
        // store null.
        key = key.toLowerCase();
        
        if (value == null)
        {
            if (ht.containsKey(key))
                ht.remove(key);
        }
        else
            ht.put(key, value);
    }

    
        static String nextConnectionId()
        {
            // The id is the incremented counter turned into a decimal string.
            return connectionCounter.incrementAndGet() + "";
        }

    private static int indexOfString(String[] items, String find)
    {
        // A null array returns -1; entries are compared with Strings.sameText.
        if (items != null)
        {
            for (int i = 0; i < items.length; i++)
            {
                if (Strings.sameText(items[i], find))
                    return i;
            }
        }
    
        return -1;
    }


        private static boolean isSpecialColumn(NameFilter nameFilter)
        {
            // These kinds are never sent to the source as literal arguments, so the listing
            // methods apply them locally after a narrowed query.
            return nameFilter.kind == 4
                    || nameFilter.kind == 2
                                || nameFilter.kind == 3
                                || nameFilter.kind == 6;
        }

    /**
     * Copies each column with its index as the ordinal, data type 0, and nullable true. The
     * auto-increment, read-only, hidden, unique, primary-key and foreign-key flags are all false
     * and the reference is null. Names, sizes, precision, scale and description are kept. A null
     * set gives an empty ColumnSet.
     */
    private static ColumnSet copyColumns(ColumnSet columns) throws JsonException
    {
        List<ColumnDefinition> columnDefs = new ArrayList<ColumnDefinition>();
        
        ColumnDefinition fromColumn, toColumn;
        if (columns != null)
        {
            for (int i = 0; i < columns.size(); i++)
            {
                fromColumn = columns.item(i);

                toColumn = ColumnDefinition.copyWith(fromColumn, i, 
                        fromColumn.getCatalog(), fromColumn.getSchema(), fromColumn.getTableName(), fromColumn.getBaseTableName(),
                        fromColumn.getColumnName(), fromColumn.getBaseColumnName(),
                        fromColumn.getTypeName(), 0, fromColumn.getColumnSize(),
                        fromColumn.getPrecision(), fromColumn.getScale(), false, 
                        false, false, true, false, false,
                        false, fromColumn.getDescription(), null);
                columnDefs.add(toColumn);
            }
        }

        return new ColumnSet(columnDefs.toArray(new ColumnDefinition[columnDefs.size()]));
    }
    
}
