package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed statement as a cache command rewrites it: the statement's table as SQL text and the
 * columns an INSERT, UPSERT or UPDATE sets.
 */
class StatementView {
    private final SqlNode node;

    private StatementView(SqlNode node) {
        this.node = node;
    }

    /**
     * The view of the statement's parsed form (null when the text did not parse).
     */
    public static StatementView of(SqlStatement statement) {
        return statement == null || statement.getParsed() == null ? null : new StatementView(statement.getParsed());
    }

    public SqlNode getNode() {
        return node;
    }

    /**
     * The table of the statement as SQL ([schema].[table]), or null.
     */
    public String getSql() {
        QueryDefinition q = node.getQuery();
        return q == null || q.getSubquery() != null ? null : q.toSql();
    }

    /**
     * The columns the statement sets, with their values.
     */
    public List<ValueBase> getColumns() {
        List<ValueBase> columns = new ArrayList<ValueBase>();
        if (node instanceof DataChange) {
            for (SqlExpression e : ((DataChange) node).getColumns())
                columns.add(new ValueBase(e));
        }
        return columns;
    }
}
