package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * SET of session options: "SET option value" (T-SQL, e.g. SET TEXTSIZE 2147483647) or one or
 * more "name = value" assignments (e.g. SET NAMES utf8, SET autocommit=1, sql_mode='x'); each
 * option is kept with the text of its value.
 */
public class SetStatement extends ServerStatement
{
    private final List<String[]> assignments = new ArrayList<String[]>();

    public SetStatement(ColumnSyntax caller)
    {
        super(caller);
    }

    public SetStatement(SqlLexer parser, ColumnSyntax caller) throws Exception
    {
        super(caller);
        parser.expect("SET");
        while (!parser.isEnd())
        {
            SqlToken first = parser.next();
            String name = first.text;
            // scope words and qualified names (@@session.x, GLOBAL x) belong to the name
            while (parser.peek().equals(".") || first.equals("SESSION") || first.equals("GLOBAL") || first.equals("LOCAL"))
            {
                if (parser.accept("."))
                    name = name + "." + parser.next().text;
                else
                {
                    first = parser.next();
                    name = name + " " + first.text;
                }
            }
            if (!parser.accept("=") && !parser.accept(":="))
            {
                // T-SQL style: the rest of the statement is the value (SET TRANSACTION ISOLATION LEVEL ...)
                assignments.add(new String[] { name, parser.rest() });
                break;
            }
            SqlToken valueStart = parser.peek();
            SqlToken valueEnd = valueStart;
            int depth = 0;
            while (!parser.isEnd() && !(depth == 0 && parser.peek().equals(",")))
            {
                SqlToken t = parser.next();
                if (t.equals("("))
                    depth++;
                else if (t.equals(")"))
                    depth--;
                valueEnd = t;
            }
            assignments.add(new String[] { name, valueStart.kind == SqlToken.Kind.STRING && valueStart == valueEnd ? valueStart.text : parser.textBetween(valueStart, valueEnd) });
            if (!parser.accept(","))
                break;
        }
        if (assignments.isEmpty())
            parser.fail("Expected an option to set.");
    }

    /**
     * The options set, each as { name, value text }.
     */
    public List<String[]> getAssignments()
    {
        return assignments;
    }

    @Override
    public Object clone()
    {
        SetStatement copy = new SetStatement(caller);
        copy.copyFrom(this);
        copy.assignments.addAll(assignments);
        return copy;
    }

    @Override
    public void execute(StatementContext context) throws Exception
    {
        for (String[] a : assignments)
            context.setOption(a[0], a[1]);
    }
}
