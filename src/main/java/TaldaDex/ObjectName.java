package TaldaDex;

import java.util.StringJoiner;
import java.util.function.UnaryOperator;

/**
 * The name of a table as a statement names it (catalog, schema, name, alias), with the join that
 * follows it and the filter, grouping, ordering and limit that apply to it.
 */
public class ObjectName {
    private final String catalog;
    private final String schema;
    private final String name;
    private final String alias;
    private final JoinClause join;
    private final Expression filter;
    private final ExpressionList<?> groupBy;
    private final ExpressionList<?> orderBy;
    private final Expression limit;

    public ObjectName(String name) {
        this(null, null, name);
    }

    public ObjectName(String catalog, String schema, String name) {
        this(catalog, schema, name, null, null, null, null, null, null);
    }

    public ObjectName(String catalog, String schema, String name, String alias, JoinClause join, Expression filter,
            ExpressionList<?> groupBy, ExpressionList<?> orderBy, Expression limit) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.alias = alias;
        this.join = join;
        this.filter = filter;
        this.groupBy = groupBy;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public JoinClause getJoin() {
        return join;
    }

    public Expression getFilter() {
        return filter;
    }

    public ExpressionList<?> getGroupBy() {
        return groupBy;
    }

    public ExpressionList<?> getOrderBy() {
        return orderBy;
    }

    public Expression getLimit() {
        return limit;
    }

    /**
     * The dotted name with each present part quoted, e.g. quote('[', ']') gives [db].[orders]; a
     * closing quote inside a part is doubled.
     */
    public String quote(char open, char close) {
        String c = String.valueOf(close);
        return join(part -> open + part.replace(c, c + c) + close);
    }

    /**
     * The present parts joined with dots, as they are (already quoted parts stay quoted).
     */
    public String getFullName() {
        return join(part -> part);
    }

    private String join(UnaryOperator<String> each) {
        StringJoiner sb = new StringJoiner(".");
        for (String part : new String[] { catalog, schema, name }) {
            if (part != null && !part.isEmpty())
                sb.add(each.apply(part));
        }
        return sb.toString();
    }

    /**
     * The name for messages: the parts in square brackets.
     */
    public String getDisplayName() {
        return quote('[', ']');
    }

    /**
     * The key of the table among the tables of a statement: its name.
     */
    public String getKey() {
        return name;
    }

    @Override
    public String toString() {
        return quote('[', ']');
    }
}
