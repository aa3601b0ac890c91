package TaldaDex;

import java.util.List;
import java.util.Locale;

/**
 * Parser of the REPLICATE and CACHE statements:
 * <pre>
 * {REPLICATE | CACHE} table [WITH option = value [, ...]]
 * {REPLICATE | CACHE} target [WITH option = value [, ...]] SELECT ...
 * {REPLICATE | CACHE} SELECT ...                       (the target is the SELECT's table)
 * {REPLICATE | CACHE} ALL [INCLUDE (table, ...)] [EXCLUDE (table, ...)]
 *                         [EXCLUDE COLUMNS (table.column, ...)] [WITH option = value [, ...]]
 * </pre>
 * Names may be dotted (catalog.schema.table) and quoted with [] or "". The SELECT is the rest of
 * the text, read by the driver's own SQL parser.
 */
final class ReplicateParser {
    private final String sql;
    private final SqlTokenizer tokens;

    private ReplicateParser(String sql) {
        this.sql = sql;
        this.tokens = new SqlTokenizer(sql);
    }

    /**
     * Whether the text is a REPLICATE or CACHE statement.
     */
    static boolean isReplicate(String sql) {
        try {
            SqlTokenizer.Token t = new SqlTokenizer(sql).nextToken();
            return t.isKeyword("REPLICATE") || t.isKeyword("CACHE");
        } catch (JsonException e) {
            return false;
        }
    }

    static ReplicateStatement parse(String sql) throws JsonException {
        return new ReplicateParser(sql).statement();
    }

    private ReplicateStatement statement() throws JsonException {
        SqlTokenizer.Token first = tokens.nextToken();
        ReplicateStatement stmt = new ReplicateStatement(null);
        stmt.setKeyword(first.text.toUpperCase(Locale.ROOT));
        if (tokens.accept("ALL")) {
            stmt.setAllTables(true);
            while (!atStatementEnd()) {
                if (tokens.accept("INCLUDE"))
                    names(stmt.getIncludedTables());
                else if (tokens.accept("EXCLUDE")) {
                    if (tokens.accept("COLUMNS"))
                        columns(stmt.getIncludedColumns());
                    else
                        names(stmt.getExcludedTables());
                } else if (tokens.accept("WITH"))
                    settings(stmt.getSettings());
                else
                    throw unexpected();
            }
        } else {
            if (!startsSelect()) {
                ObjectName name = name();
                stmt.setTable(name);
                stmt.setSourceAlias(name.getName());
                if (tokens.accept("WITH"))
                    settings(stmt.getSettings());
            }
            if (startsSelect()) {
                String text = sql.substring(tokens.peek().position).trim();
                if (text.endsWith(";"))
                    text = text.substring(0, text.length() - 1);
                SqlNode node = ExpressionParser.parseStatement(text);
                if (!(node instanceof ObjectRefStatement))
                    throw tokens.error("Expected a SELECT", tokens.peek());
                SelectQuery source = SelectQuery.of(text, (ObjectRefStatement) node);
                stmt.setSourceStatement(source);
                if (stmt.getTable() == null) {
                    ObjectName from = source.getTable();
                    if (from == null)
                        throw tokens.error("Expected the name of the cache table", tokens.peek());
                    stmt.setTable(new ObjectName(from.getCatalog(), from.getSchema(), from.getName()));
                    stmt.setSourceAlias(from.getName());
                }
                return stmt;
            }
        }
        tokens.accept(";");
        if (!tokens.isAtEnd())
            throw unexpected();
        return stmt;
    }

    private boolean startsSelect() throws JsonException {
        return tokens.peek().isKeyword("SELECT") || tokens.peek().isSymbol("(");
    }

    private boolean atStatementEnd() throws JsonException {
        return tokens.isAtEnd() || tokens.peek().isSymbol(";");
    }

    private JsonException unexpected() throws JsonException {
        return tokens.error("Unexpected '" + tokens.peek() + "'", tokens.peek());
    }

    private String part() throws JsonException {
        SqlTokenizer.Token t = tokens.nextToken();
        if (t.kind != SqlTokenizer.Kind.IDENTIFIER && t.kind != SqlTokenizer.Kind.QUOTED_IDENTIFIER
                && t.kind != SqlTokenizer.Kind.STRING)
            throw tokens.error("Expected a name but found '" + t + "'", t);
        return t.text;
    }

    /**
     * A dotted name of up to three parts (catalog.schema.table).
     */
    private ObjectName name() throws JsonException {
        String[] parts = dotted();
        if (parts.length > 3)
            throw tokens.error("Too many parts in the name", tokens.peek());
        String[] full = new String[3];
        System.arraycopy(parts, 0, full, 3 - parts.length, parts.length);
        return new ObjectName(full[0], full[1], full[2]);
    }

    private String[] dotted() throws JsonException {
        ItemList<String> parts = new ItemList<String>();
        parts.add(part());
        while (tokens.accept("."))
            parts.add(part());
        return parts.toArray(new String[0]);
    }

    private void names(List<ObjectName> into) throws JsonException {
        tokens.expect("(");
        do
            into.add(name());
        while (tokens.accept(","));
        tokens.expect(")");
    }

    /**
     * table.column names; the column is the last part, the table the parts before it.
     */
    private void columns(List<ColumnExpr> into) throws JsonException {
        tokens.expect("(");
        do {
            String[] parts = dotted();
            ObjectName table = null;
            if (parts.length > 1) {
                String[] full = new String[3];
                System.arraycopy(parts, 0, full, 4 - parts.length, parts.length - 1);
                table = new ObjectName(full[0], full[1], full[2]);
            }
            into.add(new ColumnRef(table, parts[parts.length - 1]));
        } while (tokens.accept(","));
        tokens.expect(")");
    }

    private void settings(List<Setting> into) throws JsonException {
        do {
            String name = part();
            tokens.expect("=");
            SqlTokenizer.Token v = tokens.nextToken();
            TypedValue value;
            switch (v.kind) {
                case STRING:
                case IDENTIFIER:
                case QUOTED_IDENTIFIER:
                    value = new TypedValue(DataType.STRING, v.text);
                    break;
                case NUMBER:
                    value = TypedValue.of(new java.math.BigDecimal(v.text));
                    break;
                default:
                    throw tokens.error("Expected the value of option " + name + " but found '" + v + "'", v);
            }
            into.add(new Setting(name, new Value(value)));
        } while (tokens.accept(","));
    }
}
