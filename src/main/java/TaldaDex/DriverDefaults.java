/*
 * Builds one shared OptionStore of driver defaults in a static initializer that runs once at class
 * load, and in the same block registers a DOCUMENT function descriptor and maps one operation name
 * to ExecOperation. instance is the same object as defaults, so a change through either is seen by
 * both. createPipeline wraps a MongoConnection2 in a QueryPipeline inside a ProtocolEngine, adding
 * a BatchPipeline between them only for BATCHED connections.
 */
package TaldaDex;

import java.util.Hashtable;

public class DriverDefaults {
    /**
     * A public, mutable table keyed by uppercase dotted operation names.
     */
    public static final Hashtable<String, Class> providerClasses = new Hashtable<String, Class>();
    public static final Hashtable<String, Class> fallbackClasses = null;
    public static final OptionStore defaults = new OptionStore();
    public static final OptionStore instance = defaults;

    // Default driver settings
    static {
        defaults.set(ConfigKey.UseNewBatch, new String[] {
                "OPTIMIZED"
        });
        defaults.set(ConfigKey.UseSSL, false);
        defaults.set(ConfigKey.AllowUpdatesWithoutKey, true);
        defaults.set(ConfigKey.CacheMetadataTables, false);
        defaults.set(ConfigKey.SourceResolvesAliases, true);
        defaults.set(ConfigKey.SupportsAccessMultipleIdSelect, true);
        // The preferred date format list holds the same pattern as the datetime string format set
        // below it.
        defaults.set(ConfigKey.PreferredDateFormats, new String[]{"yyyy-MM-dd'T'HH:mm:ss.fff zzz"});
        defaults.set(ConfigKey.SourceDatetimeStringFormat, "yyyy-MM-dd'T'HH:mm:ss.fff zzz");
        defaults.set(ConfigKey.ReportsGMTTime, true);
        defaults.set(ConfigKey.ResultsIncludeSchema, "FullSchema");
        defaults.set(ConfigKey.IsBulkModeSupport, true);
        defaults.set(ConfigKey.ServerSideFunctions,
                new String[] { "SUM",
                                        "AVG",
                                        "MIN",
                                        "MAX",
                                        "COUNT",
                                        "COUNT_DISTINCT",
                                        "DISTINCT",
                                        "DOCUMENT",
                                        "TEXT"
                });
        // TEXT also appears in the server-side function list above.
        defaults.set(ConfigKey.PseudoFunctions, new String[] { "TEXT"});
        defaults.set(ConfigKey.ExpandAsteriskColumn, true);
        defaults.set(ConfigKey.NormalizationOptions, NormalizationOptions.of(NormalizationOptions.DEFAULT, "ImplicitInnerJoin"));
        defaults.set(ConfigKey.SQLCapabilityCriteria, SqlCapabilities.DEFAULT);
        defaults.set(ConfigKey.SupportsMultipleSchemas, true);
        defaults.set(ConfigKey.QueryEvaluation, FilterPushdownVisitor.class);
        defaults.set(ConfigKey.CacheMetadataTables, false);
        defaults.set(ConfigKey.SchemaProperty, "database");
        // The placeholders Server, Port and Database match names in the KeyProperties list below.
        defaults.set(ConfigKey.JdbcDbUrlPattern, "${Server}:${Port}/${Database}");
        defaults.set(ConfigKey.CustomizedProviderFunctionFilter, new ProviderFunctionFilter());
        defaults.set(ConfigKey.KeyProperties, new String[] { "Database", "Port", "Server", "User"});
        defaults.set(ConfigKey.MaxKeyColumnSize, 2000);
        defaults.set(ConfigKey.UseVectorItemsInBatch, true );


        FunctionRegistry.register(new FunctionDescriptor("DOCUMENT", 12, 1, 1));
        providerClasses.put("RSSBUS.COREOPS.EXECOPERATION", ExecOperation.class);
    }

    public static Pipeline createPipeline(ConnectionContext c, ConnectionType m) {

        // Compared by reference, so any other value, including null, takes the non-batched branch.
        if (m == ConnectionType.BATCHED) {
            MongoConnection2 conn = new MongoConnection2(c);
            QueryPipeline src = new QueryPipeline(c, conn);
            BatchPipeline src1 = new BatchPipeline(c, src);
            return new ProtocolEngine(c, src1);
        } else {
            MongoConnection2 conn = new MongoConnection2(c);
            QueryPipeline src = new QueryPipeline(c, conn);
            return new ProtocolEngine(c, src);
        }

    }

}
