package TaldaDex;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the metadata answers of the link inside it for the life of the connection (the
 * CacheMetadata property), so each catalog, schema, table and column list is fetched once. The
 * table, view and column lists are also kept in the cache database (MetadataStore), where later
 * connections find them.
 */
public class CachingConnection extends DelegatingConnection {
    private final Map<String, Object> answers = new HashMap<String, Object>();
    private final MetadataStore store;

    public CachingConnection(ConnectionContext context, DriverConnection inner) {
        super(context, inner);
        this.store = context instanceof BaseConnection ? new MetadataStore((BaseConnection) context) : null;
    }

    /**
     * The key of a request in the cache database.
     */
    private static String storeKey(String kind, String... parts) {
        StringBuilder sb = new StringBuilder(kind);
        for (String p : parts)
            sb.append('|').append(p == null ? "*" : p.toLowerCase());
        return sb.toString();
    }

    private static String key(String kind, String... parts) {
        StringBuilder sb = new StringBuilder(kind);
        for (String p : parts)
            sb.append('\u0000').append(p == null ? "\u0001" : p.toLowerCase());
        return sb.toString();
    }

    /**
     * Forgets the answers of a kind ("tables", "views", "columns", "indexes", "procedures",
     * "parameters"; every kind when null) about the object of that name (all when null).
     */
    public synchronized void clear(String kind, String name) {
        answers.keySet().removeIf(k -> (kind == null || k.startsWith(kind + '\u0000'))
                && (name == null || k.endsWith('\u0000' + name.toLowerCase())));
        if (kind == null && name == null)
            answers.clear();
        if (store != null) {
            try {
                store.remove(kind, name);
            } catch (Exception e) {
                context.logInfo(Strings.errorMessage(e), 1);
            }
        }
    }

    @Override
    public synchronized void reset() throws Exception {
        answers.clear();
        super.reset();
    }

    @Override
    public synchronized String[] getCatalogs() throws Exception {
        String k = key("catalogs");
        if (!answers.containsKey(k))
            answers.put(k, super.getCatalogs());
        return (String[]) answers.get(k);
    }

    @Override
    public synchronized NamedValues[] getSchemas(String catalog) throws Exception {
        String k = key("schemas", catalog);
        if (!answers.containsKey(k))
            answers.put(k, super.getSchemas(catalog));
        return (NamedValues[]) answers.get(k);
    }

    @Override
    public synchronized TableMeta[] getTables(String catalog, String schema, String tableName) throws Exception {
        String k = key("tables", catalog, schema, tableName);
        if (!answers.containsKey(k)) {
            String sk = storeKey("tables", catalog, schema, tableName);
            TableMeta[] tables = store == null ? null : store.loadTables(sk);
            if (tables == null) {
                tables = super.getTables(catalog, schema, tableName);
                if (store != null)
                    store.save(sk, tables);
            }
            answers.put(k, tables);
        }
        return (TableMeta[]) answers.get(k);
    }

    @Override
    public synchronized TableMeta[] getViews(String catalog, String schema, String tableName) throws Exception {
        String k = key("views", catalog, schema, tableName);
        if (!answers.containsKey(k)) {
            String sk = storeKey("views", catalog, schema, tableName);
            TableMeta[] views = store == null ? null : store.loadTables(sk);
            if (views == null) {
                views = super.getViews(catalog, schema, tableName);
                if (store != null)
                    store.save(sk, views);
            }
            answers.put(k, views);
        }
        return (TableMeta[]) answers.get(k);
    }

    @Override
    public synchronized ColumnDefinition[] getColumns(String catalog, String schema, String tableName) throws Exception {
        String k = key("columns", catalog, schema, tableName);
        if (!answers.containsKey(k)) {
            String sk = storeKey("columns", catalog, schema, tableName);
            ColumnDefinition[] columns = store == null ? null : store.loadColumns(sk);
            if (columns == null) {
                columns = super.getColumns(catalog, schema, tableName);
                if (store != null)
                    store.save(sk, columns);
            }
            answers.put(k, columns);
        }
        return (ColumnDefinition[]) answers.get(k);
    }

    @Override
    public synchronized IndexInfo[] getIndexes(String catalog, String schema, String tableName) throws Exception {
        String k = key("indexes", catalog, schema, tableName);
        if (!answers.containsKey(k))
            answers.put(k, super.getIndexes(catalog, schema, tableName));
        return (IndexInfo[]) answers.get(k);
    }

    @Override
    public synchronized ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) throws Exception {
        String k = key("procedures", catalog, schema, procedureName);
        if (!answers.containsKey(k))
            answers.put(k, super.getProcedures(catalog, schema, procedureName));
        return (ProcedureInfo[]) answers.get(k);
    }

    @Override
    public synchronized ProcParamInfo[] getProcedureParameters(String catalog, String schema, String procedureName) throws Exception {
        String k = key("parameters", catalog, schema, procedureName);
        if (!answers.containsKey(k))
            answers.put(k, super.getProcedureParameters(catalog, schema, procedureName));
        return (ProcParamInfo[]) answers.get(k);
    }
}
