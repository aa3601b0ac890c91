package TaldaDex;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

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
        int[] position = { 0 };
        Object value = evaluate(context, position);
        if (position[0] != tokens.size())
            throw new SqlException(16, "The expression '" + expression + "' is not supported here.");
        return value;
    }

    private Object evaluate(StatementContext context, int[] position) throws Exception
    {
        if (position[0] >= tokens.size())
            throw new SqlException(16, "The expression '" + expression + "' is not supported here.");
        SqlToken t = tokens.get(position[0]++);
        switch (t.kind)
        {
        case NUMBER:
            return number(t.text);
        case STRING:
            return t.text;
        case VARIABLE:
            return context.getVariable(t.text);
        case SYMBOL:
            if (t.equals("-") && position[0] < tokens.size() && tokens.get(position[0]).kind == SqlToken.Kind.NUMBER)
                return number("-" + tokens.get(position[0]++).text);
            break;
        case WORD:
            if (t.equals("NULL"))
                return null;
            List<Object> arguments = new ArrayList<Object>();
            if (position[0] < tokens.size() && tokens.get(position[0]).equals("("))
            {
                position[0]++;
                if (position[0] < tokens.size() && tokens.get(position[0]).equals(")"))
                    position[0]++;
                else
                {
                    while (true)
                    {
                        arguments.add(evaluate(context, position));
                        if (position[0] >= tokens.size())
                            throw new SqlException(16, "The expression '" + expression + "' is not supported here.");
                        SqlToken sep = tokens.get(position[0]++);
                        if (sep.equals(")"))
                            break;
                        if (!sep.equals(","))
                            throw new SqlException(16, "The expression '" + expression + "' is not supported here.");
                    }
                }
            }
            return context.callFunction(t.text, arguments);
        default:
            break;
        }
        throw new SqlException(16, "The expression '" + expression + "' is not supported here.");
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
