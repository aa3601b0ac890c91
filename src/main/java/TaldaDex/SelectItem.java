package TaldaDex;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An item of the select list of a statement the remoting server answers itself: its expression
 * as written, its alias, the column it names when it is a plain (possibly qualified) column, or
 * "*". Expressions the server can evaluate are literals, NULL, @@variables and function calls on
 * such values; see evaluate.
 */
public class SelectItem
{
    private final List<SqlToken> tokens;
    private final String expression;
    private final String alias;
    private final String columnName;

    SelectItem(List<SqlToken> tokens, String expression, String alias)
    {
        this.tokens = tokens;
        this.expression = expression;
        this.alias = alias;
        this.columnName = plainColumn(tokens);
    }

    /**
     * An item of an already parsed select list: its SQL, the column it names (or null) and its
     * alias. It can't be evaluated by the server.
     */
    SelectItem(String expression, String columnName, String alias)
    {
        this.tokens = new ArrayList<SqlToken>();
        this.expression = expression;
        this.alias = alias;
        this.columnName = columnName;
    }

    private static String plainColumn(List<SqlToken> tokens)
    {
        if (tokens.size() == 1 && tokens.get(0).equals("*"))
            return "*";
        for (int i = 0; i < tokens.size(); i++)
        {
            SqlToken t = tokens.get(i);
            boolean namePosition = i % 2 == 0;
            if (namePosition ? !(t.isName() || (t.equals("*") && i == tokens.size() - 1)) : !t.equals("."))
                return null;
        }
        return tokens.isEmpty() || tokens.size() % 2 == 0 ? null : tokens.get(tokens.size() - 1).text;
    }

    /**
     * The item's name: its alias, else the column it names, else its expression text.
     */
    public String getName()
    {
        if (alias != null)
            return alias;
        return columnName != null ? columnName : expression;
    }

    public boolean isAliased()
    {
        return alias != null;
    }

    public String getAlias()
    {
        return alias;
    }

    /**
     * The column the expression names (its last part), "*", or null for other expressions.
     */
    public String getColumnName()
    {
        return columnName;
    }

    public String getExpression()
    {
        return expression;
    }

    /**
     * The value of the expression in the session: a number, a string, NULL, an @@variable, or a
     * function call (with or without parentheses, e.g. DB_NAME(), CURRENT_USER) on such values.
     */
    public Object evaluate(StatementContext context) throws Exception
    {
        return evaluate(context, null);
    }

    /**
     * The value of the expression on a row (its columns' values by name, without case; null when
     * there is none): as above, and also columns, arithmetic (+ - * /), comparisons (= <> != < >
     * <= >=, [NOT] LIKE, [NOT] IN, IS [NOT] NULL; text compared without case), NOT, AND, OR,
     * CASE, CAST(x AS type), CONVERT(x, type) and the functions IF, CONCAT, SUBSTRING, LOCATE,
     * UCASE and LEAST. Truth values are 1, 0 and NULL, as MySQL gives them.
     */
    public Object evaluate(StatementContext context, Map<String, Object> row) throws Exception
    {
        Reader reader = new Reader(context, row);
        Object value = reader.or();
        if (reader.at != tokens.size())
            throw unsupported();
        return value;
    }

    private SqlException unsupported()
    {
        return new SqlException(16, "The expression '" + expression + "' is not supported here.");
    }

    /**
     * Reads and computes the expression's tokens from a position.
     */
    private final class Reader
    {
        private final StatementContext context;
        private final Map<String, Object> row;
        private int at;

        Reader(StatementContext context, Map<String, Object> row)
        {
            this.context = context;
            this.row = row;
        }

        private SqlToken peek()
        {
            return at < tokens.size() ? tokens.get(at) : new SqlToken(SqlToken.Kind.END, "", 0, 0);
        }

        private boolean accept(String word)
        {
            if (!peek().equals(word))
                return false;
            at++;
            return true;
        }

        private void expect(String word) throws SqlException
        {
            if (!accept(word))
                throw unsupported();
        }

        Object or() throws Exception
        {
            Object value = and();
            while (accept("OR"))
            {
                Boolean left = truth(value);
                Boolean right = truth(and());
                value = truthValue(Boolean.TRUE.equals(left) || Boolean.TRUE.equals(right) ? Boolean.TRUE : left == null || right == null ? null : Boolean.FALSE);
            }
            return value;
        }

        private Object and() throws Exception
        {
            Object value = not();
            while (accept("AND"))
            {
                Boolean left = truth(value);
                Boolean right = truth(not());
                value = truthValue(Boolean.FALSE.equals(left) || Boolean.FALSE.equals(right) ? Boolean.FALSE : left == null || right == null ? null : Boolean.TRUE);
            }
            return value;
        }

        private Object not() throws Exception
        {
            if (!accept("NOT"))
                return comparison();
            Boolean value = truth(not());
            return truthValue(value == null ? null : !value);
        }

        private Object comparison() throws Exception
        {
            Object left = additive();
            boolean negated = accept("NOT");
            if (accept("LIKE"))
            {
                Object pattern = additive();
                return truthValue(left == null || pattern == null ? null : QueryHandler.like(text(left), text(pattern)) != negated);
            }
            if (accept("IN"))
            {
                expect("(");
                Boolean found = Boolean.FALSE;
                do
                {
                    Object candidate = or();
                    if (left == null || candidate == null)
                        found = Boolean.TRUE.equals(found) ? found : null;
                    else if (compare(left, candidate) == 0)
                        found = Boolean.TRUE;
                }
                while (accept(","));
                expect(")");
                return truthValue(found == null ? null : found != negated);
            }
            if (negated)
                throw unsupported();
            if (accept("IS"))
            {
                boolean not = accept("NOT");
                expect("NULL");
                return truthValue((left == null) != not);
            }
            for (String op : new String[] { "=", "<>", "!=", "<=", ">=", "<", ">" })
            {
                if (!accept(op))
                    continue;
                Object right = additive();
                if (left == null || right == null)
                    return null;
                int c = compare(left, right);
                return truthValue(op.equals("=") ? c == 0 : op.equals("<") ? c < 0 : op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : op.equals(">=") ? c >= 0 : c != 0);
            }
            return left;
        }

        private Object additive() throws Exception
        {
            Object value = multiplicative();
            while (peek().equals("+") || peek().equals("-"))
                value = arithmetic(tokens.get(at++).text, value, multiplicative());
            return value;
        }

        private Object multiplicative() throws Exception
        {
            Object value = unary();
            while (peek().equals("*") || peek().equals("/"))
                value = arithmetic(tokens.get(at++).text, value, unary());
            return value;
        }

        private Object unary() throws Exception
        {
            if (accept("-"))
                return arithmetic("-", 0L, unary());
            return primary();
        }

        private Object primary() throws Exception
        {
            SqlToken t = peek();
            at++;
            switch (t.kind)
            {
            case NUMBER:
                return number(t.text);
            case STRING:
                return t.text;
            case VARIABLE:
                return context.getVariable(t.text);
            case QUOTED_NAME:
                return column(t);
            case SYMBOL:
                if (t.equals("("))
                {
                    Object value = or();
                    expect(")");
                    return value;
                }
                break;
            case WORD:
                if (t.equals("NULL"))
                    return null;
                if (t.equals("CASE"))
                    return caseOf();
                if (!peek().equals("("))
                    return row == null ? context.callFunction(t.text, new ArrayList<Object>()) : column(t);
                at++;
                if (t.equals("CAST") || t.equals("CONVERT"))
                {
                    Object value = or();
                    if (!accept("AS"))
                        expect(",");
                    StringBuilder type = new StringBuilder();
                    while (!peek().isEnd() && !peek().equals(")"))
                        type.append(' ').append(tokens.get(at++).text.toUpperCase());
                    expect(")");
                    return value == null || type.indexOf("INT") < 0 && type.indexOf("SIGNED") < 0 ? value : (Object) decimal(value).longValue();
                }
                List<Object> arguments = new ArrayList<Object>();
                if (!accept(")"))
                {
                    do
                        arguments.add(or());
                    while (accept(","));
                    expect(")");
                }
                return function(t.text.toUpperCase(), arguments);
            default:
                break;
            }
            throw unsupported();
        }

        /**
         * A column of the row: the last part of a name such as t.c.
         */
        private Object column(SqlToken name) throws Exception
        {
            while (accept("."))
                name = tokens.get(at++);
            if (row == null || !row.containsKey(name.text))
                throw new MysqlException(new MysqlError(1054, "42S22", "Unknown column '" + name.text + "' in 'field list'"));
            return row.get(name.text);
        }

        /**
         * CASE [value] WHEN .. THEN .. [ELSE ..] END, after CASE.
         */
        private Object caseOf() throws Exception
        {
            boolean simple = !peek().equals("WHEN");
            Object value = simple ? or() : null;
            Object result = null;
            boolean matched = false;
            while (accept("WHEN"))
            {
                Object when = or();
                expect("THEN");
                Object then = or();
                if (!matched && (simple ? value != null && when != null && compare(value, when) == 0 : Boolean.TRUE.equals(truth(when))))
                {
                    matched = true;
                    result = then;
                }
            }
            if (accept("ELSE"))
            {
                Object otherwise = or();
                if (!matched)
                    result = otherwise;
            }
            expect("END");
            return result;
        }

        private Object function(String name, List<Object> args) throws Exception
        {
            if (name.equals("IF") && args.size() == 3)
                return Boolean.TRUE.equals(truth(args.get(0))) ? args.get(1) : args.get(2);
            boolean textFunction = name.equals("CONCAT") || name.equals("SUBSTRING") || name.equals("SUBSTR") || name.equals("LOCATE")
                    || name.equals("UCASE") || name.equals("UPPER") || name.equals("LEAST");
            if (!textFunction)
                return context.callFunction(name, args);
            if (args.isEmpty() || args.contains(null))
                return null;
            switch (name)
            {
            case "CONCAT":
                StringBuilder sb = new StringBuilder();
                for (Object a : args)
                    sb.append(text(a));
                return sb.toString();
            case "SUBSTRING": case "SUBSTR":
                // the driver's SUBSTRING; without a length, to the end
                return ((SqlFunction) FunctionRegistry.getFunction("SUBSTRING"))
                        .evaluate(new Object[] { args.get(0), args.get(1), args.size() > 2 ? args.get(2) : text(args.get(0)).length() });
            case "LOCATE":
                return (long) (text(args.get(1)).toLowerCase().indexOf(text(args.get(0)).toLowerCase()) + 1);
            case "LEAST":
                Object least = args.get(0);
                for (Object a : args)
                    least = compare(a, least) < 0 ? a : least;
                return least;
            default:
                return text(args.get(0)).toUpperCase();
            }
        }
    }

    /**
     * Whether a value is true: a number other than 0 (text read as a number), NULL for NULL.
     */
    static Boolean truth(Object value)
    {
        return value == null ? null : value instanceof Boolean ? (Boolean) value : decimal(value).signum() != 0;
    }

    private static Object truthValue(Boolean value)
    {
        return value == null ? null : (Object) (value ? 1L : 0L);
    }

    private static String text(Object value)
    {
        return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
    }

    /**
     * A value as a number: text that is no number is 0, as in MySQL.
     */
    private static BigDecimal decimal(Object value)
    {
        if (value instanceof BigDecimal)
            return (BigDecimal) value;
        if (value instanceof Boolean)
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        try
        {
            return new BigDecimal(value.toString().trim());
        }
        catch (NumberFormatException e)
        {
            return BigDecimal.ZERO;
        }
    }

    private static boolean isNumber(Object value)
    {
        return value instanceof Number || value instanceof Boolean;
    }

    /**
     * Orders two values: as numbers when either is one, else as text without case.
     */
    static int compare(Object a, Object b)
    {
        if (isNumber(a) || isNumber(b))
            return decimal(a).compareTo(decimal(b));
        return text(a).compareToIgnoreCase(text(b));
    }

    private static Object arithmetic(String op, Object a, Object b)
    {
        if (a == null || b == null)
            return null;
        BigDecimal x = decimal(a);
        BigDecimal y = decimal(b);
        if (op.equals("/"))
            return y.signum() == 0 ? null : x.divide(y, 4, RoundingMode.HALF_UP);
        BigDecimal r = op.equals("+") ? x.add(y) : op.equals("-") ? x.subtract(y) : x.multiply(y);
        return r.scale() <= 0 ? (Object) r.longValueExact() : r;
    }

    private static Object number(String text)
    {
        try
        {
            return Long.valueOf(text);
        }
        catch (NumberFormatException e)
        {
            return new BigDecimal(text);
        }
    }

    /**
     * Reads a select list up to (not including) FROM, INTO, WHERE, ORDER, GROUP, LIMIT, a
     * semicolon or the end. T-SQL's "alias = expression" form is read when the dialect is T-SQL.
     */
    static List<SelectItem> parseList(SqlLexer lexer) throws JsonException
    {
        List<SelectItem> items = new ArrayList<SelectItem>();
        while (true)
        {
            List<SqlToken> item = new ArrayList<SqlToken>();
            int depth = 0;
            while (!lexer.isEnd())
            {
                SqlToken t = lexer.peek();
                if (depth == 0 && (t.equals(",") || t.equals(";") || t.equals("FROM") || t.equals("INTO") || t.equals("WHERE")
                        || t.equals("ORDER") || t.equals("GROUP") || t.equals("LIMIT") || t.equals("HAVING") || t.equals("UNION")))
                    break;
                if (t.equals("("))
                    depth++;
                else if (t.equals(")"))
                    depth--;
                item.add(lexer.next());
            }
            if (item.isEmpty())
                lexer.fail("Expected a select item.");
            items.add(build(lexer, item));
            if (!lexer.accept(","))
                break;
        }
        return items;
    }

    private static SelectItem build(SqlLexer lexer, List<SqlToken> item)
    {
        String alias = null;
        List<SqlToken> expr = item;
        int n = item.size();
        if (!lexer.getSyntax().hasDoubleQuotedStrings() && n >= 3 && item.get(0).isName() && item.get(1).equals("="))
        {
            alias = item.get(0).text;
            expr = item.subList(2, n);
        }
        else if (n >= 3 && item.get(n - 2).equals("AS") && (item.get(n - 1).isName() || item.get(n - 1).kind == SqlToken.Kind.STRING))
        {
            alias = item.get(n - 1).text;
            expr = item.subList(0, n - 2);
        }
        else if (n >= 2 && item.get(n - 1).isName() && !item.get(n - 2).equals(".")
                && (item.get(n - 2).kind != SqlToken.Kind.SYMBOL || item.get(n - 2).equals(")")))
        {
            alias = item.get(n - 1).text;
            expr = item.subList(0, n - 1);
        }
        return new SelectItem(new ArrayList<SqlToken>(expr), lexer.textBetween(expr.get(0), expr.get(expr.size() - 1)), alias);
    }
}
