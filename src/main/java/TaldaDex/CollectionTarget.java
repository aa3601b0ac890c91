package TaldaDex;

import java.util.Map;

/**
 * The collection a data change writes to, with its schema: taken from the connection's schema
 * cache (keyed by the lower-cased collection name) or read through the connection's metadata
 * and kept there.
 */
public class CollectionTarget {
    private final ConnectionContext context;
    private final Map<String, TableSchema> schemaCache;
    private final String collectionName;

    public CollectionTarget(ConnectionContext context, Map<String, TableSchema> schemaCache, String collectionName) {
        this.context = context;
        this.schemaCache = schemaCache;
        this.collectionName = collectionName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public TableSchema getSchema() throws Exception {
        String key = collectionName == null ? "" : collectionName.toLowerCase();
        synchronized (schemaCache) {
            TableSchema schema = schemaCache.get(key);
            if (schema == null) {
                schema = TableSchemas.lookup(context, null, null, collectionName);
                schemaCache.put(key, schema);
            }
            return schema;
        }
    }
}
