package TaldaDex;

/**
 * A SELECT of the replication engine: either built from a table and a column list, or a SELECT as
 * the user wrote it (kept as its text and parsed again for each rendering, so added conditions
 * never change the original). Added conditions are joined to its WHERE clause with AND.
 */
class SelectQuery implements QueryPart {
    private final QueryPart parent;
    private ObjectName table;
    private ItemList<ObjectName> joined = new ItemList<ObjectName>();
    private ItemList<ColumnExpr> columns = new ItemList<ColumnExpr>();
    private String sourceSql;
    private Expression where;
    private ItemList<Expression> conditions = new ItemList<Expression>();

    public SelectQuery(QueryPart parent) {
        this.parent = parent;
    }

    /**
     * The replication view of a parsed SELECT.
     */
    public static SelectQuery of(String sql, ObjectRefStatement select) {
        SelectQuery q = new SelectQuery(null);
        q.sourceSql = sql;
        q.table = ColumnExpr.toObjectName(select.getFrom());
        for (JoinSpec j : select.getJoinSpecs())
            q.joined.add(ColumnExpr.toObjectName(j.getTable()));
        int order = 0;
        for (Expression e : select.getSelectList())
            q.columns.add(toColumn(e, order++));
        q.where = toConditionView(select.getWhere());
        return q;
    }

    private static ColumnExpr toColumn(Expression e, int order) {
        String alias = e.getAlias();
        if (e instanceof WildcardExpression)
            return new QualifiedColumn(ColumnExpr.toObjectName(e.getTable()));
        if (e instanceof ColumnReference)
            return new ColumnRef(e.getTable(), ((ColumnReference) e).getColumnName(), alias, 0, alias != null);
        if (e instanceof Value)
            return new ValueColumn(alias, (Value) e);
        if (e instanceof FunctionCall) {
            ItemList<ColumnExpr> args = new ItemList<ColumnExpr>();
            for (Expression a : ((FunctionCall) e).getArguments())
                args.add(toColumn(a, 0));
            return new FunctionColumn(((FunctionCall) e).getName(), alias, args, alias != null, order);
        }
        return new ExpressionColumn(e);
    }

    /**
     * The condition with its column references replaced by ColumnRef nodes, for checking which
     * columns it uses; other nodes are kept.
     */
    private static Expression toConditionView(Expression e) {
        if (e instanceof LogicalExpression) {
            LogicalExpression l = (LogicalExpression) e;
            return new LogicalExpression(toConditionView(l.getLeft()), l.getOperator(), toConditionView(l.getRight()));
        }
        if (e instanceof Comparison) {
            Comparison c = (Comparison) e;
            return new Comparison(toOperand(c.getLeft()), c.getOperator(), toOperand(c.getRight()));
        }
        return e;
    }

    private static Expression toOperand(Expression e) {
        if (e instanceof ColumnReference && !(e instanceof ColumnExpr))
            return new ColumnRef(e.getTable(), ((ColumnReference) e).getColumnName(), null, 0, false);
        return e;
    }

    public void setTable(ObjectName table) {
        this.table = table;
    }

    @Override
    public ObjectName getTable() {
        return table;
    }

    /**
     * The table and the joined tables, in order.
     */
    public ItemList<ObjectName> getTables() {
        ItemList<ObjectName> tables = new ItemList<ObjectName>();
        if (table != null)
            tables.add(table);
        tables.addAll(joined);
        return tables;
    }

    @Override
    public ObjectName getTable(String aliasOrName) {
        for (ObjectName t : getTables()) {
            if (aliasOrName != null && (aliasOrName.equalsIgnoreCase(t.getAlias()) || aliasOrName.equalsIgnoreCase(t.getName())))
                return t;
        }
        return null;
    }

    public void setColumns(ItemList<ColumnExpr> columns) {
        this.columns = columns;
    }

    @Override
    public ItemList<ColumnExpr> getColumns() {
        return columns;
    }

    @Override
    public Expression getWhereClause() {
        return where;
    }

    @Override
    public void addCondition(Expression condition) {
        conditions.add(condition);
    }

    @Override
    public SelectQuery clone() {
        try {
            SelectQuery q = (SelectQuery) super.clone();
            q.joined = new ItemList<ObjectName>();
            q.joined.addAll(joined);
            q.columns = new ItemList<ColumnExpr>();
            for (ColumnExpr c : columns)
                q.columns.add(c.clone());
            q.conditions = new ItemList<Expression>();
            q.conditions.addAll(conditions);
            return q;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toSql() {
        ObjectRefStatement select;
        if (sourceSql != null) {
            try {
                select = (ObjectRefStatement) ExpressionParser.parseStatement(sourceSql);
            } catch (JsonException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        } else {
            ProcedureStatement p = new ProcedureStatement(null);
            p.setTarget(table);
            ExpressionList<Expression> list = new ExpressionList<Expression>();
            for (ColumnExpr c : columns)
                list.add(c);
            p.setColumns(list);
            select = p;
        }
        Expression condition = select.getWhere();
        for (Expression c : conditions)
            condition = condition == null ? c : new LogicalExpression(condition, LogicalOperator.And, c);
        select.setWhere(condition);
        return select.toSql();
    }

    /**
     * The parameters (? and @name) of the SELECT as written, in order.
     */
    public java.util.List<Value> getParameters() {
        if (sourceSql == null)
            return new java.util.ArrayList<Value>();
        try {
            return ExpressionParser.parseStatement(sourceSql).getParameters();
        } catch (JsonException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return toSql();
    }

    /**
     * Any other expression of a select list.
     */
    static class ExpressionColumn extends ColumnExpr {
        private final Expression expression;

        ExpressionColumn(Expression expression) {
            super(null, expression.getAlias(), 0, expression.getAlias() != null);
            this.expression = expression;
        }

        @Override
        public String getName() {
            return getAlias() != null ? getAlias() : expression.toSql();
        }

        @Override
        public TypedValue evaluate(ValueLookup row) throws Exception {
            return expression.evaluate(row);
        }

        @Override
        public String toSql() {
            return expression.toSql();
        }
    }
}
