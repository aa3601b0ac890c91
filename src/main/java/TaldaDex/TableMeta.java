package TaldaDex;

import java.util.List;

/**
 * Descriptor of a table or view: catalog, schema, name, type ("TABLE", "VIEW", ...), source,
 * description and extended information, a flat name/value list (name, value, name, value, ...)
 * read through getProperty. Two descriptors are equal when catalog, schema and name match (names
 * are case-sensitive, as collection names are), whatever their types.
 */
public class TableMeta {
    private final String catalog;
    private final String schema;
    private final String name;
    private final String type;
    private final String source;
    private final String description;
    private final boolean system;
    private final List<?> extendedInfo;

    public TableMeta(String catalog, String schema, String name, String type, String source, String description,
            boolean system, List<?> extendedInfo) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.type = type;
        this.source = source;
        this.description = description;
        this.system = system;
        this.extendedInfo = extendedInfo;
    }

    public static TableMeta copyWith(TableMeta tm, String catalog, String schema, String name, String type,
            String remarks, String source, List<?> extendedInfo) {
        return new TableMeta(catalog, schema, name, type, source, remarks, tm.system, extendedInfo);
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTableName() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getTableType() {
        return type;
    }

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public String getRemarks() {
        return description;
    }

    public String getDescription() {
        return description;
    }

    public List<?> getExtendedInfo() {
        return extendedInfo;
    }

    /**
     * The value following the given name in the extended information (names compared without
     * case), or null.
     */
    public String getProperty(String propertyName) {
        return findProperty(extendedInfo, propertyName);
    }

    static String findProperty(List<?> pairs, String propertyName) {
        if (pairs == null || propertyName == null)
            return null;
        for (int i = 0; i + 1 < pairs.size(); i += 2) {
            Object key = pairs.get(i);
            if (key != null && propertyName.equalsIgnoreCase(key.toString())) {
                Object value = pairs.get(i + 1);
                return value == null ? null : value.toString();
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TableMeta))
            return false;
        TableMeta t = (TableMeta) o;
        return java.util.Objects.equals(catalog, t.catalog) && java.util.Objects.equals(schema, t.schema)
                && java.util.Objects.equals(name, t.name);
    }

    @Override
    public int hashCode() {
        return MetadataList.key(catalog, schema, name).hashCode();
    }

    @Override
    public String toString() {
        return (catalog == null ? "" : catalog + ".") + (schema == null ? "" : schema + ".") + name;
    }
}
