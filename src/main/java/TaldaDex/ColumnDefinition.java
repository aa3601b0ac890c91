package TaldaDex;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Descriptor of one column of a table, view or result: where it lives (catalog, schema, table,
 * base names), its JDBC type (a java.sql.Types code, with size, precision and scale), its flags
 * (nullable, key, read-only, hidden, ...), description, reference text ("table.column") and free
 * name/value properties such as "SystemDataType" or "other:bsonpath".
 */
public class ColumnDefinition {
    private final int ordinal;
    private final String catalog;
    private final String schema;
    private final String tableName;
    private final String baseTableName;
    private final String columnName;
    private final String baseColumnName;
    private final String typeName;
    private final int dataType;
    private final int columnSize;
    private final int precision;
    private final int scale;
    private final int radix;
    private final boolean autoIncrement;
    private final boolean readOnly;
    private final boolean hidden;
    private final boolean nullable;
    private final boolean unique;
    private final boolean primaryKey;
    private final boolean foreignKey;
    private final boolean generated;
    private final boolean ownedByDb;
    private final String description;
    private final String reference;
    private final Hashtable<String, String> properties;
    private String alias;

    /**
     * Every field given.
     */
    public ColumnDefinition(int ordinal, String catalog, String schema, String tableName, String baseTableName,
            String columnName, String baseColumnName, String typeName, int dataType, int columnSize, int precision,
            int scale, int radix, boolean autoIncrement, boolean readOnly, boolean hidden, boolean nullable,
            boolean unique, boolean primaryKey, boolean foreignKey, boolean generated, boolean ownedByDb,
            String description, String reference, Map<String, String> properties) {
        this.ordinal = ordinal;
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
        this.baseTableName = baseTableName == null ? tableName : baseTableName;
        this.columnName = columnName;
        this.baseColumnName = baseColumnName == null ? columnName : baseColumnName;
        this.typeName = typeName;
        this.dataType = dataType;
        this.columnSize = columnSize;
        this.precision = precision;
        this.scale = scale;
        this.radix = radix;
        this.autoIncrement = autoIncrement;
        this.readOnly = readOnly;
        this.hidden = hidden;
        this.nullable = nullable;
        this.unique = unique;
        this.primaryKey = primaryKey;
        this.foreignKey = foreignKey;
        this.generated = generated;
        this.ownedByDb = ownedByDb;
        this.description = description;
        this.reference = reference;
        this.properties = new Hashtable<String, String>();
        if (properties != null)
            this.properties.putAll(properties);
    }

    /**
     * A nullable column of the given name, JDBC type and size, outside any table.
     */
    public ColumnDefinition(String name, int dataType, int size) {
        this(0, null, null, null, null, name, name, null, dataType, size, size, 0, 10, false, false, false, true,
                false, false, false, false, false, null, null, null);
    }

    /**
     * A text column of the given name, shown under the alias (when not null).
     */
    public ColumnDefinition(String name, String alias) {
        this(name, java.sql.Types.VARCHAR, 2000);
        this.alias = alias;
    }

    /**
     * A discovered column: its type name is the "SystemDataType" property when there is one.
     * columnSize is also the precision.
     */
    public ColumnDefinition(int ordinal, String catalog, String schema, String tableName, String columnName,
            int dataType, int columnSize, int scale, int radix, boolean generated, boolean ownedByDb,
            boolean hidden, boolean nullable, boolean readOnly, boolean key, boolean autoIncrement,
            String description, String reference, Hashtable<String, String> properties) {
        this(ordinal, catalog, schema, tableName, tableName, columnName, columnName,
                properties == null ? null : properties.get("SystemDataType"), dataType, columnSize, columnSize,
                scale, radix, autoIncrement, readOnly, hidden, nullable, false, key,
                reference != null && reference.length() > 0, generated, ownedByDb, description, reference,
                properties);
    }

    /**
     * As above, with the properties as a flat name/value list (name, value, name, value, ...).
     */
    public ColumnDefinition(int ordinal, String catalog, String schema, String tableName, String columnName,
            int dataType, int columnSize, int scale, int radix, boolean generated, boolean ownedByDb,
            boolean hidden, boolean nullable, boolean readOnly, boolean key, boolean autoIncrement,
            String description, String reference, List<?> extendedInfo) {
        this(ordinal, catalog, schema, tableName, columnName, dataType, columnSize, scale, radix, generated,
                ownedByDb, hidden, nullable, readOnly, key, autoIncrement, description, reference,
                toProperties(extendedInfo));
    }

    /**
     * A copy of the column with the given values; radix, generated/owned flags, properties and
     * alias are kept from the original.
     */
    public static ColumnDefinition copyWith(ColumnDefinition cd, int ordinal, String catalog, String schema,
            String tableName, String baseTableName, String columnName, String baseColumnName, String typeName,
            int dataType, int columnSize, int precision, int scale, boolean autoIncrement, boolean readOnly,
            boolean hidden, boolean nullable, boolean unique, boolean primaryKey, boolean foreignKey,
            String description, String reference) {
        ColumnDefinition copy = new ColumnDefinition(ordinal, catalog, schema, tableName, baseTableName,
                columnName, baseColumnName, typeName, dataType, columnSize, precision, scale, cd.radix,
                autoIncrement, readOnly, hidden, nullable, unique, primaryKey, foreignKey, cd.generated,
                cd.ownedByDb, description, reference, cd.properties);
        copy.alias = cd.alias;
        return copy;
    }

    static Hashtable<String, String> toProperties(List<?> extendedInfo) {
        Hashtable<String, String> props = new Hashtable<String, String>();
        if (extendedInfo != null) {
            for (int i = 0; i + 1 < extendedInfo.size(); i += 2) {
                Object name = extendedInfo.get(i);
                Object value = extendedInfo.get(i + 1);
                if (name != null && value != null)
                    props.put(name.toString(), value.toString());
            }
        }
        return props;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTable() {
        return tableName;
    }

    public String getBaseTableName() {
        return baseTableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getName() {
        return columnName;
    }

    public String getBaseColumnName() {
        return baseColumnName;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * The source's own type name (for discovered columns the BSON type, e.g. "bson:ObjectId"), or
     * null when none was given.
     */
    public String getTypeName() {
        return typeName;
    }

    public int getDataType() {
        return dataType;
    }

    public int getType() {
        return dataType;
    }

    public int getSqlType() {
        return dataType;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public int getLength() {
        return columnSize;
    }

    public int getWidth() {
        return columnSize;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public int getRadix() {
        return radix;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isNullable() {
        return nullable;
    }

    public boolean isUnique() {
        return unique;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public boolean isKey() {
        return primaryKey;
    }

    public boolean isForeignKey() {
        return foreignKey;
    }

    public boolean isGenerated() {
        return generated;
    }

    public boolean isOwnedByDb() {
        return ownedByDb;
    }

    public String getDescription() {
        return description;
    }

    public String getReference() {
        return reference;
    }

    public String getReferences() {
        return reference;
    }

    /**
     * The named property, or null; names are matched without case.
     */
    public String getProperty(String name) {
        if (name == null)
            return null;
        String value = properties.get(name);
        if (value != null)
            return value;
        for (Map.Entry<String, String> e : properties.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name))
                return e.getValue();
        }
        return null;
    }

    public String getAttribute(String name) {
        return getProperty(name);
    }

    public Hashtable<String, String> getProperties() {
        return properties;
    }

    // java.sql.ResultSetMetaData views of the same column

    public String getCatalogName() {
        return catalog == null ? "" : catalog;
    }

    public String getSchemaName() {
        return schema == null ? "" : schema;
    }

    public String getColumnLabel() {
        return alias != null ? alias : columnName;
    }

    public String getLabel() {
        return getColumnLabel();
    }

    /**
     * Sets the name the column is shown under; for a column built for one result only.
     */
    void setAlias(String alias) {
        this.alias = alias;
    }

    public int getColumnType() {
        return dataType;
    }

    public String getColumnTypeName() {
        return SqlTypes.getTypeName(dataType);
    }

    public int getColumnDisplaySize() {
        return SqlTypes.displaySize(dataType, columnSize);
    }

    public boolean isCaseSensitive() {
        return SqlTypes.isCharacter(dataType);
    }

    public boolean isCurrency() {
        return false;
    }

    public boolean isSigned() {
        return SqlTypes.isSigned(dataType);
    }

    public boolean isSearchable() {
        return true;
    }

    public boolean isWritable() {
        return !readOnly;
    }

    public boolean isDefinitelyWritable() {
        return false;
    }

    public String getColumnClassName() {
        return SqlTypes.getClassName(dataType);
    }

    @Override
    public String toString() {
        return (tableName == null ? "" : tableName + ".") + columnName;
    }
}
