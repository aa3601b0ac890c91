package TaldaDex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A SELECT the remoting server answers itself: one without FROM (of values such as @@VERSION) or
 * one from an object of the server's catalog (sysdatabases, INFORMATION_SCHEMA.TABLES ...), with
 * its select items as written, its WHERE as "column = value" conditions joined by AND and as an
 * expression, and its ORDER BY keys. A WHERE the server can't read as conditions is kept as
 * unsupported; anything after ORDER BY leaves the statement incomplete.
 */
public class ServerSelect extends ObjectRefStatement
{
    private final List<SelectItem> items;
    private final List<String[]> conditions = new ArrayList<String[]>();
    private boolean unsupportedWhere;
    private final String text;
    private SelectItem whereExpression;
    private final List<SelectItem> sortKeys = new ArrayList<SelectItem>();
    private final List<Boolean> descending = new ArrayList<Boolean>();
    private boolean complete = true;

    ServerSelect(List<SelectItem> items, QueryDefinition from, String text)
    {
        this.items = items;
        this.from = from;
        this.text = text;
    }

    @Override
    public List<SelectItem> getSelectItems()
    {
        return items;
    }

    /**
     * The WHERE conditions, each { column, value }.
     */
    public List<String[]> getConditions()
    {
        return conditions;
    }

    public boolean hasUnsupportedWhere()
    {
        return unsupportedWhere;
    }

    /**
     * Reads the WHERE up to ORDER, GROUP, LIMIT, a semicolon or the end: as an expression, and as
     * "col = value [AND col = value ...]" conditions.
     */
    void readWhere(SqlLexer lexer) throws JsonException
    {
        int start = lexer.getIndex();
        readConditions(lexer);
        lexer.setIndex(start);
        whereExpression = expression(lexer, readTokens(lexer, "ORDER", "GROUP", "LIMIT", ";"));
    }

    /**
     * Reads ORDER BY keys (each an expression with ASC or DESC); anything else left before a
     * semicolon or the end leaves the statement incomplete.
     */
    void readOrderBy(SqlLexer lexer) throws JsonException
    {
        if (lexer.accept("ORDER"))
        {
            lexer.expect("BY");
            do
            {
                List<SqlToken> key = readTokens(lexer, ",", "LIMIT", ";");
                SqlToken last = key.isEmpty() ? null : key.get(key.size() - 1);
                boolean desc = last != null && last.equals("DESC");
                if (desc || last != null && last.equals("ASC"))
                    key.remove(key.size() - 1);
                if (key.isEmpty())
                    lexer.fail("Expected a sort key.");
                sortKeys.add(expression(lexer, key));
                descending.add(desc);
            }
            while (lexer.accept(","));
        }
        complete = lexer.isEnd() || lexer.peek().equals(";");
    }

    /**
     * The tokens up to one of the stop words outside parentheses.
     */
    private static List<SqlToken> readTokens(SqlLexer lexer, String... stops)
    {
        List<SqlToken> tokens = new ArrayList<SqlToken>();
        int depth = 0;
        while (!lexer.isEnd())
        {
            SqlToken t = lexer.peek();
            boolean stop = false;
            for (String w : stops)
                stop |= depth == 0 && t.equals(w);
            if (stop)
                break;
            depth += t.equals("(") ? 1 : t.equals(")") ? -1 : 0;
            tokens.add(lexer.next());
        }
        return tokens;
    }

    private static SelectItem expression(SqlLexer lexer, List<SqlToken> tokens)
    {
        return tokens.isEmpty() ? null : new SelectItem(tokens, lexer.textBetween(tokens.get(0), tokens.get(tokens.size() - 1)), null);
    }

    private void readConditions(SqlLexer lexer) throws JsonException
    {
        while (true)
        {
            SqlToken column = lexer.next();
            SqlToken eq = lexer.next();
            SqlToken value = lexer.next();
            if (!column.isName() || !eq.equals("=") || !(value.kind == SqlToken.Kind.STRING || value.kind == SqlToken.Kind.NUMBER))
            {
                unsupportedWhere = true;
                return;
            }
            while (lexer.peek().equals("."))
            {
                lexer.next();
                column = lexer.next();
            }
            conditions.add(new String[] { column.text, value.text });
            if (!lexer.accept("AND"))
                break;
        }
        if (!(lexer.isEnd() || lexer.peek().equals(";") || lexer.peek().equals("ORDER")))
            unsupportedWhere = true;
    }

    /**
     * This SELECT on the rows of a table (values in the order of its columns): the rows where the
     * WHERE holds, computed as the select list says (* for all columns; a column keeps its type, a
     * computed item takes the type of its first value), in ORDER BY order (a key names a select
     * item before a column; NULL first). An incomplete statement is an error.
     */
    ResultCursor select(ColumnDefinition[] columns, List<Object[]> rows, StatementContext context) throws Exception
    {
        if (!complete)
            throw new SqlException(16, ErrorMessages.unsupportedStatement(text));
        List<String> names = new ArrayList<String>();
        List<Integer> sources = new ArrayList<Integer>();
        for (SelectItem item : items)
        {
            boolean all = "*".equals(item.getColumnName());
            for (int i = 0; i < (all ? columns.length : 1); i++)
            {
                names.add(all ? columns[i].getColumnName() : item.getName());
                sources.add(all ? i : ComputedValue.indexOf(columns, item.getColumnName()));
            }
        }
        List<Object[]> results = new ArrayList<Object[]>();
        final List<Object[]> keys = new ArrayList<Object[]>();
        for (Object[] values : rows)
        {
            Map<String, Object> row = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < columns.length; i++)
                row.put(columns[i].getColumnName(), values[i]);
            if (whereExpression != null && !Boolean.TRUE.equals(SelectItem.truth(whereExpression.evaluate(context, row))))
                continue;
            List<Object> result = new ArrayList<Object>();
            for (SelectItem item : items)
            {
                if ("*".equals(item.getColumnName()))
                    result.addAll(Arrays.asList(values));
                else
                    result.add(item.evaluate(context, row));
            }
            for (int i = 0; i < names.size(); i++)
                row.put(names.get(i), result.get(i));
            Object[] key = new Object[sortKeys.size()];
            for (int k = 0; k < key.length; k++)
                key[k] = sortKeys.get(k).evaluate(context, row);
            results.add(result.toArray());
            keys.add(key);
        }
        Integer[] order = new Integer[results.size()];
        for (int i = 0; i < order.length; i++)
            order[i] = i;
        Arrays.sort(order, (a, b) -> {
            for (int k = 0; k < sortKeys.size(); k++)
            {
                Object x = keys.get(a)[k];
                Object y = keys.get(b)[k];
                int c = x == null || y == null ? (x == null ? (y == null ? 0 : -1) : 1) : SelectItem.compare(x, y);
                if (c != 0)
                    return descending.get(k) ? -c : c;
            }
            return 0;
        });
        List<Object[]> sorted = new ArrayList<Object[]>();
        for (int i : order)
            sorted.add(results.get(i));
        ColumnDefinition[] defs = new ColumnDefinition[names.size()];
        for (int i = 0; i < defs.length; i++)
        {
            Object first = null;
            for (int r = 0; r < sorted.size() && first == null; r++)
                first = sorted.get(r)[i];
            int source = sources.get(i);
            defs[i] = source >= 0 ? new ColumnDefinition(names.get(i), columns[source].getDataType(), columns[source].getColumnSize())
                    : new ColumnDefinition(names.get(i), DirectExecutor.typeOfValue(first), 64);
        }
        return new VectorRowCursor(defs, sorted);
    }

    @Override
    public String toSql()
    {
        return text;
    }
}
