package TaldaDex;

/**
 * A column of a table defined by a schema mapping: it reads the field at baseColumnName (a path)
 * in the documents of the source collection baseTableName of baseSchema.
 */
public class ColumnDefinitionEx extends ColumnDefinition {
    private final String baseSchema;

    public ColumnDefinitionEx(int ordinal, String catalog, String schema, String baseSchema, String baseTableName,
            String columnName, String baseColumnName, int dataType, int precision, int columnSize, int scale,
            int radix, boolean generated, boolean ownedByDb, boolean hidden, boolean nullable, boolean readOnly,
            boolean key, boolean autoIncrement, String description, String reference, ColumnProps props) {
        super(ordinal, catalog, schema, baseTableName, baseTableName, columnName, baseColumnName,
                props == null ? null : props.get("SystemDataType"), dataType, columnSize,
                precision > 0 ? precision : columnSize, scale, radix, autoIncrement, readOnly, hidden, nullable, false,
                key, reference != null && reference.length() > 0, generated, ownedByDb, description, reference,
                props == null ? null : props.toHashtable());
        this.baseSchema = baseSchema;
    }

    public String getBaseSchema() {
        return baseSchema;
    }
}
