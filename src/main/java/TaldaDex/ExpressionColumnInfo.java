package TaldaDex;

/**
 * The column information a query keeps for each of its expressions and result columns: the
 * column's name and definition and how its value is read (from a template row, a computed
 * expression or a constant).
 */
class ExpressionColumnInfo {
    public String name;
    public String preset;
    public Expression expression;
    public boolean useExpression;
    public Value constant;
    public boolean useConstant;
    private ColumnDefinition definition;
    private ColumnInfo3 descriptor;

    public ExpressionColumnInfo(ColumnDefinition definition) {
        this.name = definition.getColumnName();
        this.definition = definition;
        this.descriptor = ColumnInfo3.of(definition, null);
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
}
