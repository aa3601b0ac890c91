package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes statements as SQL text: the replication engine's statements in the driver's SQL
 * (create()), or a parsed statement in another dialect (forDialect), for a cache database. To
 * write driver SQL in another dialect, its names are quoted the dialect's way, its parameters
 * become ? (see getParameterNames) and LIMIT/OFFSET take the dialect's form.
 */
class SqlBuilder {
    private SqlDialect dialect;
    private final StringBuilder text = new StringBuilder();
    private StatementView statement;
    private QueryDefinition table;
    private final List<String> parameterNames = new ArrayList<String>();

    private SqlBuilder(SqlDialect dialect) {
        this.dialect = dialect;
    }

    /**
     * A builder of the driver's own SQL.
     */
    public static SqlBuilder create() {
        return new SqlBuilder(SqlStatement.defaultDialect());
    }

    public static SqlBuilder forDialect(String name) {
        return new SqlBuilder(SqlDialect.forName(name));
    }

    public static SqlBuilder forDialect(SqlDialect dialect) {
        return new SqlBuilder(dialect);
    }

    public void setDialect(SqlDialect dialect) {
        this.dialect = dialect;
    }

    public SqlDialect getDialect() {
        return dialect;
    }

    public void append(QueryPart part) {
        text.append(translate(part.toSql()));
    }

    public String toSql() {
        return text.toString();
    }

    public String renderStatement(WrappedStatement statement) {
        return translate(statement.toSql());
    }

    public String quoteTable(ObjectName table) {
        return dialect.quoteTable(table);
    }

    /**
     * The names of the columns, quoted, separated by commas.
     */
    public String quoteColumns(ItemList<ColumnExpr> columns) {
        StringBuilder sb = new StringBuilder();
        for (ColumnExpr c : columns) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(dialect.quoteIdentifier(c.getName()));
        }
        return sb.toString();
    }

    /**
     * The parsed statement to write with build().
     */
    public void setStatement(StatementView statement) {
        this.statement = statement;
    }

    /**
     * The table the written statement reads or writes instead of its own.
     */
    public void setTable(QueryDefinition table) {
        this.table = table;
    }

    /**
     * The statement given to setStatement, on the table given to setTable, in this dialect.
     */
    public String build() {
        SqlNode node = statement.getNode();
        if (node instanceof ObjectRefStatement && table != null) {
            ObjectRefStatement select = (ObjectRefStatement) node;
            QueryDefinition from = select.getFrom();
            select.setFrom(new QueryDefinition(table.getCatalog(), table.getSchema(), table.getTable(),
                    from == null ? null : from.getAlias()));
            return translate(select.toSql());
        }
        String sql = node.toSql();
        QueryDefinition own = node.getQuery();
        if (own != null && table != null) {
            String ownText = own.toSql();
            int at = sql.indexOf(ownText);
            if (at >= 0)
                sql = sql.substring(0, at) + new QueryDefinition(table.getCatalog(), table.getSchema(), table.getTable()).toSql()
                        + sql.substring(at + ownText.length());
        }
        return translate(sql);
    }

    /**
     * The names of the parameters of the last statement written in another dialect, in the order
     * of their ? marks (a positional parameter is "?").
     */
    public List<String> getParameterNames() {
        return parameterNames;
    }

    /**
     * Driver SQL in this builder's dialect; text that is already in it is returned unchanged.
     */
    String translate(String sql) {
        if (dialect instanceof DefaultDialect)
            return sql;
        parameterNames.clear();
        SqlTokenizer tokens = new SqlTokenizer(sql);
        StringBuilder out = new StringBuilder();
        String previous = null;
        try {
            for (SqlTokenizer.Token t = tokens.nextToken(); t.kind != SqlTokenizer.Kind.END; t = tokens.nextToken()) {
                if (t.isKeyword("LIMIT") || t.isKeyword("OFFSET")) {
                    String limit = null;
                    String offset = null;
                    SqlTokenizer.Token kind = t;
                    while (true) {
                        String value = valueText(tokens.nextToken());
                        if (kind.isKeyword("LIMIT"))
                            limit = value;
                        else
                            offset = value;
                        if (!tokens.peek().isKeyword("OFFSET") && !tokens.peek().isKeyword("LIMIT"))
                            break;
                        kind = tokens.nextToken();
                    }
                    if (limit == null && tokens.peek().isKeyword("ROWS")) {
                        if (previous != null)
                            out.append(' ');
                        out.append(t.text).append(' ').append(offset);
                        previous = offset;
                        continue;
                    }
                    out.append(dialect.limitClause(limit, offset));
                    previous = "0";
                    continue;
                }
                String piece;
                switch (t.kind) {
                    case QUOTED_IDENTIFIER:
                        piece = dialect.quoteIdentifier(t.text);
                        break;
                    case STRING:
                        piece = "'" + t.text.replace("'", "''") + "'";
                        break;
                    case PARAMETER:
                        piece = valueText(t);
                        break;
                    default:
                        piece = t.text;
                }
                if (previous != null && !piece.equals(",") && !piece.equals(")") && !piece.equals(".") && !previous.equals("(")
                        && !previous.equals("."))
                    out.append(' ');
                out.append(piece);
                previous = piece;
            }
        } catch (JsonException e) {
            return sql;
        }
        return out.toString();
    }

    private String valueText(SqlTokenizer.Token t) {
        if (t.kind == SqlTokenizer.Kind.PARAMETER) {
            parameterNames.add(t.text);
            return "?";
        }
        return t.text;
    }
}
