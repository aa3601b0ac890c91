package TaldaDex;

/**
 * A reference to a column by name, optionally with its table and an alias.
 */
class ColumnRef extends ColumnExpr {
    private final String name;

    public ColumnRef(String name) {
        this((ObjectName) null, name);
    }

    public ColumnRef(ObjectName table, String name) {
        this(table, name, null, 0, false);
    }

    public ColumnRef(ObjectName table, String name, String alias, int flags, boolean aliased) {
        super(table, alias, flags, aliased);
        this.name = name;
    }

    public ColumnRef(QueryDefinition table, String name, String alias, int flags, boolean aliased) {
        this(toObjectName(table), name, alias, flags, aliased);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getColumnName() {
        return name;
    }

    /**
     * Reads the value of the row under "alias.name" first, then under the plain name.
     */
    @Override
    public TypedValue evaluate(ValueLookup row) {
        if (row == null)
            return TypedValue.UNRESOLVED;
        String value = null;
        if (qualifier != null)
            value = row.lookup((qualifier.getAlias() != null ? qualifier.getAlias() : qualifier.getName()) + "." + name);
        if (value == null)
            value = row.lookup(name);
        return value == null ? TypedValue.nullValue() : new TypedValue(DataType.STRING, value);
    }

    @Override
    public String toSql() {
        return qualifierSql() + "[" + name.replace("]", "]]") + "]";
    }
}
