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

    /**
     * A column as a cache database reports it: its type with a subtype, precision, display size
     * and decimal digits (the scale); the properties as a flat name/value list.
     */
    public ColumnDefinition(int ordinal, String catalog, String schema, String tableName, String columnName,
            int dataType, int subType, int precision, int size, int digits, boolean generated, boolean ownedByDb,
            boolean hidden, boolean nullable, boolean readOnly, boolean key, boolean autoIncrement,
            String description, String reference, List<?> extendedInfo) {
        this(ordinal, catalog, schema, tableName, tableName, columnName, columnName,
                toProperties(extendedInfo).get("SystemDataType"), dataType, size, precision, digits, 10,
                autoIncrement, readOnly, hidden, nullable, false, key, reference != null && reference.length() > 0,
                generated, ownedByDb, description, reference, withSubType(toProperties(extendedInfo), subType));
    }

    private static Hashtable<String, String> withSubType(Hashtable<String, String> properties, int subType) {
        if (subType != 0)
            properties.put("SubType", String.valueOf(subType));
        return properties;
    }

    /**
     * A copy of the column (a cache table column) with the given name, label, type, sizes and
     * flags; default, collation, check and order are kept as its properties, with the extra ones.
     */
    public static ColumnDefinition copyOf(ColumnDefinition cd, String owner, int ordinal, boolean nullable,
            String defaultValue, String comment, String name, String displayName, int dataType, int subType,
            int size, int digits, int scale, boolean autoIncrement, boolean unique, boolean foreignKey,
            boolean indexed, String collation, boolean primaryKey, int order, String check,
            Hashtable<String, String> extra) {
        Hashtable<String, String> props = new Hashtable<String, String>();
        if (extra != null)
            props.putAll(extra);
        putOrRemove(props, "Default", defaultValue);
        putOrRemove(props, "Collation", collation);
        putOrRemove(props, "Check", check);
        putOrRemove(props, "SubType", subType == 0 ? null : String.valueOf(subType));
        putOrRemove(props, "Order", order == 0 ? null : String.valueOf(order));
        putOrRemove(props, "Indexed", indexed ? "true" : null);
        ColumnDefinition copy = new ColumnDefinition(ordinal, cd.catalog, cd.schema, owner, cd.baseTableName, name,
                cd.baseColumnName, cd.typeName, dataType, size, digits, scale, cd.radix, autoIncrement, cd.readOnly,
                cd.hidden, nullable, unique, primaryKey, foreignKey, cd.generated, cd.ownedByDb, comment,
                cd.reference, props);
        copy.alias = displayName;
        return copy;
    }

    private static void putOrRemove(Hashtable<String, String> props, String name, String value) {
        if (value == null)
            props.remove(name);
        else
            props.put(name, value);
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

    /**
     * The java.sql.Types code; for a column copied without one (0), the code of its type name.
     */
    public int getSqlType() {
        return dataType != 0 ? dataType : DateConstants.typeCodeOf(typeName);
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

    // The views of a cache table column (TableSchemaSync compares and copies columns by them)

    /**
     * The column's label: its alias, else its name.
     */
    public String getDisplayName() {
        return getColumnLabel();
    }

    public String getLabel() {
        return getColumnLabel();
    }

    public int getSize() {
        return columnSize;
    }

    public String getOwner() {
        return tableName;
    }

    public boolean getNullable() {
        return nullable;
    }

    public String getDefault() {
        return getProperty("Default");
    }

    public String getComment() {
        return description;
    }

    public int getSubType() {
        return Strings.toInt(getProperty("SubType"), 0);
    }

    public int getDigits() {
        return precision;
    }

    public boolean getAutoIncrement() {
        return autoIncrement;
    }

    public boolean getUnique() {
        return unique;
    }

    public boolean getForeignKey() {
        return foreignKey;
    }

    public boolean getIndexed() {
        return Strings.toBoolean(getProperty("Indexed"), false);
    }

    public String getCollation() {
        return getProperty("Collation");
    }

    public int getOrder() {
        return Strings.toInt(getProperty("Order"), 0);
    }

    public String getCheck() {
        return getProperty("Check");
    }

    /**
     * The column's properties, as a copy.
     */
    public Hashtable<String, String> getExtra() {
        return new Hashtable<String, String>(properties);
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

    public boolean isDbGenerated() {
        return generated;
    }

    /**
     * The properties as a flat name/value list (name, value, name, value, ...).
     */
    public List<String> getExtendedInfo() {
        List<String> list = new java.util.ArrayList<String>();
        for (Map.Entry<String, String> e : properties.entrySet()) {
            list.add(e.getKey());
            list.add(e.getValue());
        }
        return list;
    }

    /**
     * The source's own type name (see getTypeName).
     */
    public String getNativeType() {
        return typeName;
    }

    /**
     * The column moved to another position, with the given values (the sizes in the order
     * getSize, getScale, getPrecision give them); its type name, hidden, unique and foreign-key
     * flags and radix are kept. ordinal (its former position), sqlType (the type's JDBC code, as
     * dataType) and extendedInfo (the properties as a list) restate the column.
     */
    public static ColumnDefinition withPosition(ColumnDefinition cd, int position, String catalog, String schema,
            String table, String column, int dataType, int sqlType, int size, int scale, int precision,
            boolean generated, boolean ownedByDb, boolean nullable, boolean readOnly, boolean key,
            boolean autoIncrement, String description, String reference, Map<String, String> properties, int ordinal,
            List<?> extendedInfo) {
        ColumnDefinition copy = new ColumnDefinition(position, catalog, schema, table, cd.baseTableName, column,
                cd.baseColumnName, cd.typeName, dataType, size, precision, scale, cd.radix, autoIncrement, readOnly,
                cd.hidden, nullable, cd.unique, key, cd.foreignKey, generated, ownedByDb, description, reference,
                properties);
        copy.alias = cd.alias;
        return copy;
    }
}
