package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A REPLICATE or CACHE statement as parsed (see ReplicateParser): one table, a target with the
 * SELECT that fills it, or ALL tables with the tables to include or exclude and the columns to
 * leave out; the options of its WITH clause and the parameters it is run with.
 */
class ReplicateStatement extends SqlNode implements QueryPart {
    private final QueryPart parent;
    private String keyword = "REPLICATE";
    private ObjectName table;
    private boolean allTables;
    private ItemList<ObjectName> includedTables = new ItemList<ObjectName>();
    private ItemList<ObjectName> excludedTables = new ItemList<ObjectName>();
    private ItemList<ColumnExpr> includedColumns = new ItemList<ColumnExpr>();
    private SelectQuery sourceStatement;
    private String sourceAlias;
    private ItemList<Setting> settings = new ItemList<Setting>();
    private ParamList params = new ParamList();

    public ReplicateStatement(QueryPart parent) {
        this.parent = parent;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public StatementType getType() {
        return StatementType.REPLICATE;
    }

    @Override
    public QueryDefinition getQuery() {
        return table == null ? null : new QueryDefinition(table.getCatalog(), table.getSchema(), table.getName());
    }

    @Override
    public ObjectName getTable() {
        return table;
    }

    public void setTable(ObjectName table) {
        this.table = table;
    }

    public boolean isAllTables() {
        return allTables;
    }

    public void setAllTables(boolean allTables) {
        this.allTables = allTables;
    }

    public ItemList<ObjectName> getIncludedTables() {
        return includedTables;
    }

    public ItemList<ObjectName> getExcludedTables() {
        return excludedTables;
    }

    /**
     * The columns (table.column) left out of the copied tables.
     */
    public ItemList<ColumnExpr> getIncludedColumns() {
        return includedColumns;
    }

    /**
     * The SELECT that fills the target table, or null.
     */
    public SelectQuery getSourceStatement() {
        return sourceStatement;
    }

    public void setSourceStatement(SelectQuery sourceStatement) {
        this.sourceStatement = sourceStatement;
    }

    public String getSourceAlias() {
        return sourceAlias;
    }

    public void setSourceAlias(String sourceAlias) {
        this.sourceAlias = sourceAlias;
    }

    public ItemList<Setting> getSettings() {
        return settings;
    }

    public void setSettings(ItemList<Setting> settings) {
        this.settings = settings == null ? new ItemList<Setting>() : settings;
    }

    public ParamList getParams() {
        return params;
    }

    public void setParams(ParamList params) {
        this.params = params == null ? new ParamList() : params;
    }

    @Override
    public ItemList<ColumnExpr> getColumns() {
        return sourceStatement == null ? new ItemList<ColumnExpr>() : sourceStatement.getColumns();
    }

    @Override
    public Expression getWhereClause() {
        return sourceStatement == null ? null : sourceStatement.getWhereClause();
    }

    @Override
    public List<Value> getParameters() {
        return sourceStatement == null ? new ArrayList<Value>() : sourceStatement.getParameters();
    }

    @Override
    public ReplicateStatement clone() {
        ReplicateStatement r = new ReplicateStatement(parent);
        r.keyword = keyword;
        r.table = table;
        r.allTables = allTables;
        r.includedTables.addAll(includedTables);
        r.excludedTables.addAll(excludedTables);
        r.includedColumns.addAll(includedColumns);
        r.sourceStatement = sourceStatement == null ? null : sourceStatement.clone();
        r.sourceAlias = sourceAlias;
        r.settings.addAll(settings);
        r.params.addAll(params);
        return r;
    }

    @Override
    public String toSql() {
        StringBuilder sb = new StringBuilder(keyword);
        if (allTables) {
            sb.append(" ALL");
            appendNames(sb, " INCLUDE", includedTables);
            appendNames(sb, " EXCLUDE", excludedTables);
            if (!includedColumns.isEmpty()) {
                sb.append(" EXCLUDE COLUMNS (");
                for (int i = 0; i < includedColumns.size(); i++)
                    sb.append(i > 0 ? ", " : "").append(includedColumns.get(i).toSql());
                sb.append(')');
            }
        } else if (table != null) {
            sb.append(' ').append(table.quote('[', ']'));
        }
        for (int i = 0; i < settings.size(); i++) {
            Setting s = settings.get(i);
            sb.append(i == 0 ? " WITH " : ", ").append(s.getName()).append(" = ").append(s.getValue().toSql());
        }
        if (sourceStatement != null)
            sb.append(' ').append(sourceStatement.toSql());
        return sb.toString();
    }

    private static void appendNames(StringBuilder sb, String word, List<ObjectName> names) {
        if (names.isEmpty())
            return;
        sb.append(word).append(" (");
        for (int i = 0; i < names.size(); i++)
            sb.append(i > 0 ? ", " : "").append(names.get(i).quote('[', ']'));
        sb.append(')');
    }
}
