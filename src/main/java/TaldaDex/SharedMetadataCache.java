package TaldaDex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The metadata one or more MetadataCache instances share: catalogs, schemas, tables, views,
 * procedures, columns, indexes and procedure parameters, stored under the catalog, schema and
 * object names they were asked for. A null catalog or schema stands for the connection's own
 * (the ones the cache was seeded with), as the provider connection reads it. For tables, views
 * and procedures the cache also records whether a catalog/schema was listed completely, so that
 * a name it does not hold is known not to exist. Everything is dropped when the duration has
 * passed. Reference counts track the MetadataCache instances using the entry.
 */
public class SharedMetadataCache implements Cloneable {
    private final String defaultCatalog;
    private final String defaultSchema;
    private final int durationSeconds;
    private long loadedAt;
    private int referenceCount = 1;

    private String[] catalogs;
    private Map<String, NamedValues[]> schemas = new HashMap<String, NamedValues[]>();
    private Map<String, LinkedHashMap<String, TableMeta>> tables = new HashMap<String, LinkedHashMap<String, TableMeta>>();
    private Map<String, LinkedHashMap<String, TableMeta>> views = new HashMap<String, LinkedHashMap<String, TableMeta>>();
    private Map<String, LinkedHashMap<String, ProcedureInfo>> procedures = new HashMap<String, LinkedHashMap<String, ProcedureInfo>>();
    private Map<String, ColumnDefinition[]> columns = new HashMap<String, ColumnDefinition[]>();
    private Map<String, IndexInfo[]> indexes = new HashMap<String, IndexInfo[]>();
    private Map<String, ProcParamInfo[]> procedureParameters = new HashMap<String, ProcParamInfo[]>();
    private Map<String, MetadataCache.Completeness> completeness = new HashMap<String, MetadataCache.Completeness>();

    private final ConcurrentHashMap<String, Object> readLocks = new ConcurrentHashMap<String, Object>();
    private final ConcurrentHashMap<String, Object> writeLocks = new ConcurrentHashMap<String, Object>();

    public SharedMetadataCache(String defaultCatalog, String defaultSchema, int durationSeconds) {
        this.defaultCatalog = defaultCatalog;
        this.defaultSchema = defaultSchema;
        this.durationSeconds = durationSeconds;
        this.loadedAt = System.currentTimeMillis();
    }

    /**
     * Case-insensitive key of an object, e.g. ("c", null, "T") gives "c..t".
     */
    public static String buildKey(String catalog, String schema, String name) {
        return ((catalog == null ? "" : catalog) + "." + (schema == null ? "" : schema) + "."
                + (name == null ? "" : name)).toLowerCase();
    }

    private String scopeKey(String catalog, String schema) {
        return buildKey(catalog == null ? defaultCatalog : catalog, schema == null ? defaultSchema : schema, null);
    }

    private String objectKey(String catalog, String schema, String name) {
        return buildKey(catalog == null ? defaultCatalog : catalog, schema == null ? defaultSchema : schema, name);
    }

    private static String nameKey(String name) {
        return name == null ? "" : name.toLowerCase();
    }

    // References

    public synchronized void addReference() {
        referenceCount++;
    }

    public synchronized void release() {
        if (referenceCount > 0)
            referenceCount--;
    }

    public synchronized int getReferenceCount() {
        return referenceCount;
    }

    /**
     * An independent copy of the cached metadata with a single reference.
     */
    @Override
    public synchronized SharedMetadataCache clone() {
        SharedMetadataCache copy = new SharedMetadataCache(defaultCatalog, defaultSchema, durationSeconds);
        copy.loadedAt = loadedAt;
        copy.catalogs = catalogs == null ? null : catalogs.clone();
        copy.schemas = new HashMap<String, NamedValues[]>(schemas);
        copy.tables = deepCopy(tables);
        copy.views = deepCopy(views);
        copy.procedures = deepCopy(procedures);
        copy.columns = new HashMap<String, ColumnDefinition[]>(columns);
        copy.indexes = new HashMap<String, IndexInfo[]>(indexes);
        copy.procedureParameters = new HashMap<String, ProcParamInfo[]>(procedureParameters);
        copy.completeness = new HashMap<String, MetadataCache.Completeness>(completeness);
        return copy;
    }

    private static <T> Map<String, LinkedHashMap<String, T>> deepCopy(Map<String, LinkedHashMap<String, T>> map) {
        Map<String, LinkedHashMap<String, T>> copy = new HashMap<String, LinkedHashMap<String, T>>();
        for (Map.Entry<String, LinkedHashMap<String, T>> e : map.entrySet())
            copy.put(e.getKey(), new LinkedHashMap<String, T>(e.getValue()));
        return copy;
    }

    // Expiry

    /**
     * Drops everything once the duration has passed since the cache was filled or last emptied.
     */
    public synchronized void checkExpiration() {
        long now = System.currentTimeMillis();
        if (durationSeconds >= 0 && now - loadedAt >= durationSeconds * 1000L) {
            catalogs = null;
            schemas.clear();
            tables.clear();
            views.clear();
            procedures.clear();
            columns.clear();
            indexes.clear();
            procedureParameters.clear();
            completeness.clear();
            loadedAt = now;
        }
    }

    // Locks

    /**
     * The lock threads fetching the same metadata wait on, one per type and object.
     */
    public Object getReadLock(MetadataCache.MetadataType type, String catalog, String schema, String name) {
        return readLocks.computeIfAbsent(type + ":" + objectKey(catalog, schema, name), k -> new Object());
    }

    /**
     * The lock held while storing metadata of a type.
     */
    public Object getWriteLock(MetadataCache.MetadataType type, String catalog, String schema, String name) {
        return writeLocks.computeIfAbsent(type.toString(), k -> new Object());
    }

    // Completeness

    public synchronized void setCompleteness(MetadataCache.MetadataType type, String catalog, String schema,
            MetadataCache.Completeness value) {
        completeness.put(type + ":" + scopeKey(catalog, schema), value);
    }

    private MetadataCache.Completeness completenessOf(MetadataCache.MetadataType type, String catalog, String schema) {
        MetadataCache.Completeness c = completeness.get(type + ":" + scopeKey(catalog, schema));
        return c == null ? MetadataCache.Completeness.Empty : c;
    }

    /**
     * Marks the cached metadata of one object as out of date: the entry is dropped, and the
     * listing it belongs to no longer counts as complete, so the next request reads it again.
     */
    public synchronized void markCached(MetadataCache.MetadataType type, String catalog, String schema, String name) {
        String key = objectKey(catalog, schema, name);
        switch (type) {
            case Catalogs:
                catalogs = null;
                break;
            case Schemas:
                schemas.remove(buildKey(catalog, null, null));
                break;
            case Tables:
                removeNamed(tables, catalog, schema, name);
                break;
            case Views:
                removeNamed(views, catalog, schema, name);
                break;
            case Procedures:
                removeNamed(procedures, catalog, schema, name);
                break;
            case Columns:
                columns.remove(key);
                break;
            case Indexes:
                indexes.remove(key);
                break;
            case SpParameters:
                procedureParameters.remove(key);
                break;
        }
        completeness.remove(type + ":" + scopeKey(catalog, type == MetadataCache.MetadataType.Schemas ? null : schema));
    }

    /**
     * Drops the stored metadata of a type (every type when null) for the object of that name in
     * any catalog and schema (every object when the name is null), and the completeness of the
     * listings it belongs to, so the next request reads it from the source again.
     */
    public synchronized void clear(MetadataCache.MetadataType type, String name) {
        if (type == null) {
            for (MetadataCache.MetadataType t : MetadataCache.MetadataType.values())
                clear(t, name);
            return;
        }
        switch (type) {
            case Catalogs:
                catalogs = null;
                break;
            case Schemas:
                schemas.clear();
                break;
            case Tables:
                clearNamed(tables, name);
                break;
            case Views:
                clearNamed(views, name);
                break;
            case Procedures:
                clearNamed(procedures, name);
                break;
            case Columns:
                clearObjects(columns, name);
                break;
            case Indexes:
                clearObjects(indexes, name);
                break;
            case SpParameters:
                clearObjects(procedureParameters, name);
                break;
        }
        completeness.keySet().removeIf(k -> k.startsWith(type + ":"));
    }

    private <T> void clearNamed(Map<String, LinkedHashMap<String, T>> map, String name) {
        for (LinkedHashMap<String, T> scope : map.values()) {
            if (name == null)
                scope.clear();
            else
                scope.remove(nameKey(name));
        }
    }

    private <T> void clearObjects(Map<String, T> map, String name) {
        if (name == null)
            map.clear();
        else
            map.keySet().removeIf(k -> k.endsWith("." + nameKey(name)));
    }

    private <T> void removeNamed(Map<String, LinkedHashMap<String, T>> map, String catalog, String schema, String name) {
        LinkedHashMap<String, T> scope = map.get(scopeKey(catalog, schema));
        if (scope != null) {
            if (name == null)
                scope.clear();
            else
                scope.remove(nameKey(name));
        }
    }

    // Catalogs and schemas

    /**
     * The catalogs stored, or, when schemas of every catalog were listed, the catalogs they
     * belong to; null when not known.
     */
    public synchronized String[] getCatalogs() {
        if (catalogs != null)
            return catalogs.clone();
        if (completenessOf(MetadataCache.MetadataType.Catalogs, null, null) == MetadataCache.Completeness.Full) {
            NamedValues[] all = schemas.get(buildKey(null, null, null));
            if (all != null) {
                LinkedHashSet<String> names = new LinkedHashSet<String>();
                for (NamedValues nv : all) {
                    if (nv.getNamespace() != null)
                        names.add(nv.getNamespace());
                }
                return names.toArray(new String[names.size()]);
            }
        }
        return null;
    }

    public synchronized void putCatalogs(String[] names) {
        catalogs = names == null ? null : names.clone();
    }

    public synchronized NamedValues[] getSchemas(String catalog) {
        NamedValues[] found = schemas.get(buildKey(catalog, null, null));
        return found == null ? null : found.clone();
    }

    public synchronized void putSchemas(String catalog, NamedValues[] names) {
        schemas.put(buildKey(catalog, null, null), names.clone());
    }

    // Tables, views and procedures

    public synchronized TableMeta[] getTables(String catalog, String schema, String table) {
        return lookup(tables, MetadataCache.MetadataType.Tables, catalog, schema, table, new TableMeta[0]);
    }

    public synchronized void putTables(String catalog, String schema, TableMeta[] list) {
        store(tables, catalog, schema, list, t -> t.getTableName());
    }

    public synchronized TableMeta[] getViews(String catalog, String schema, String view) {
        return lookup(views, MetadataCache.MetadataType.Views, catalog, schema, view, new TableMeta[0]);
    }

    public synchronized void putViews(String catalog, String schema, TableMeta[] list) {
        store(views, catalog, schema, list, t -> t.getTableName());
    }

    public synchronized ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) {
        return lookup(procedures, MetadataCache.MetadataType.Procedures, catalog, schema, procedure,
                new ProcedureInfo[0]);
    }

    public synchronized void putProcedures(String catalog, String schema, ProcedureInfo[] list) {
        store(procedures, catalog, schema, list, p -> p.getProcedureName());
    }

    /**
     * A named object is returned when stored, and an empty array when the scope was listed
     * completely without it; a whole scope only when it was listed completely. Otherwise null.
     */
    private <T> T[] lookup(Map<String, LinkedHashMap<String, T>> map, MetadataCache.MetadataType type, String catalog,
            String schema, String name, T[] empty) {
        LinkedHashMap<String, T> scope = map.get(scopeKey(catalog, schema));
        boolean full = completenessOf(type, catalog, schema) == MetadataCache.Completeness.Full;
        if (name != null) {
            T found = scope == null ? null : scope.get(nameKey(name));
            if (found != null) {
                List<T> one = new ArrayList<T>();
                one.add(found);
                return one.toArray(empty);
            }
            return full ? empty : null;
        }
        if (full && scope != null)
            return new ArrayList<T>(scope.values()).toArray(empty);
        return full ? empty : null;
    }

    private interface NameOf<T> {
        String name(T item);
    }

    private <T> void store(Map<String, LinkedHashMap<String, T>> map, String catalog, String schema, T[] list,
            NameOf<T> nameOf) {
        if (list == null)
            return;
        LinkedHashMap<String, T> scope = map.computeIfAbsent(scopeKey(catalog, schema), k -> new LinkedHashMap<String, T>());
        for (T item : list)
            scope.put(nameKey(nameOf.name(item)), item);
    }

    // Per-object metadata

    public synchronized ColumnDefinition[] getColumns(String catalog, String schema, String table) {
        ColumnDefinition[] found = columns.get(objectKey(catalog, schema, table));
        return found == null ? null : found.clone();
    }

    public synchronized void putColumns(String catalog, String schema, String table, ColumnDefinition[] list) {
        // no columns: the table was not there (a collection not created yet) and is asked again
        if (list != null && list.length > 0)
            columns.put(objectKey(catalog, schema, table), list.clone());
    }

    public synchronized IndexInfo[] getIndexes(String catalog, String schema, String table) {
        IndexInfo[] found = indexes.get(objectKey(catalog, schema, table));
        return found == null ? null : found.clone();
    }

    public synchronized void putIndexes(String catalog, String schema, String table, IndexInfo[] list) {
        if (list != null)
            indexes.put(objectKey(catalog, schema, table), list.clone());
    }

    public synchronized ProcParamInfo[] getProcedureParameters(String catalog, String schema, String procedure) {
        ProcParamInfo[] found = procedureParameters.get(objectKey(catalog, schema, procedure));
        return found == null ? null : found.clone();
    }

    public synchronized void putProcedureParameters(String catalog, String schema, String procedure,
            ProcParamInfo[] list) {
        if (list != null)
            procedureParameters.put(objectKey(catalog, schema, procedure), list.clone());
    }
}
