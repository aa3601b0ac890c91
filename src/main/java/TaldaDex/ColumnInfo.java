package TaldaDex;

/**
 * Name and value of a column with the change kind it belongs to.
 */
class ColumnInfo {
    public String name;
    public String value;
    public ChangeKind element;

    // The column information a query keeps for each of its expressions and result columns: the
    // column's definition and how its value is read (from a template row, a computed expression
    // or a constant).

    public String preset;
    public Expression expression;
    public boolean useExpression;
    public Value constant;
    public boolean useConstant;
    private ColumnDefinition definition;
    private ColumnInfo3 descriptor;

    public ColumnInfo() {
    }

    public ColumnInfo(ColumnDefinition definition) {
        this.name = definition.getColumnName();
        this.definition = definition;
        this.descriptor = ColumnInfo3.of(definition, null);
    }

    /**
     * Information built from the java.sql.ResultSetMetaData view of a column; the label names the
     * column and the native type becomes its type name.
     */
    public ColumnInfo(int position, String catalogName, String schemaName, String tableName, String columnName,
            String columnLabel, int columnType, String columnTypeName, int precision, int scale, int displaySize,
            boolean nullable, boolean autoIncrement, boolean caseSensitive, boolean currency, boolean signed,
            boolean readOnly, boolean searchable, boolean writable, boolean definitelyWritable,
            String columnClassName, String nativeType) {
        this(new ColumnDefinition(position, emptyToNull(catalogName), emptyToNull(schemaName), tableName, tableName,
                columnName, columnName, nativeType, columnType, displaySize, precision, scale, 10, autoIncrement,
                readOnly || !writable, false, nullable, false, false, false, false, false, null, null, null));
        this.name = columnLabel != null ? columnLabel : columnName;
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    public ColumnDefinition getDefinition() {
        return definition;
    }

    public ColumnInfo3 getDescriptor() {
        return descriptor;
    }

    public boolean isNullable() {
        return definition == null || definition.isNullable();
    }

    public int getSqlType() {
        return definition == null ? java.sql.Types.VARCHAR : definition.getDataType();
    }

    public String getTypeName() {
        return definition == null ? null : definition.getTypeName();
    }

    public String getAttribute(String attributeName) {
        return definition == null ? null : definition.getProperty(attributeName);
    }
}
