package TaldaDex;

/**
 * A function call in a select list (MIN([column]) AS [Min]), with its arguments and its place
 * in the list.
 */
class FunctionColumn extends ColumnExpr {
    private final String name;
    private final ItemList<ColumnExpr> arguments;
    private final int order;

    public FunctionColumn(String name, String alias, ItemList<ColumnExpr> arguments) {
        this(name, alias, arguments, alias != null, 0);
    }

    public FunctionColumn(String name, String alias, ItemList<ColumnExpr> arguments, boolean aliased, int order) {
        super(null, alias, 0, aliased);
        this.name = name;
        this.arguments = arguments == null ? new ItemList<ColumnExpr>() : arguments;
        this.order = order;
    }

    @Override
    public String getName() {
        return name;
    }

    public ItemList<ColumnExpr> getArguments() {
        return arguments;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public TypedValue evaluate(ValueLookup row) {
        return TypedValue.UNRESOLVED;
    }

    @Override
    public String toSql() {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < arguments.size(); i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(arguments.get(i).toSql());
        }
        return sb.append(')').toString();
    }
}
