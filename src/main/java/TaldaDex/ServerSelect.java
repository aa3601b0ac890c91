package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT the remoting server answers itself: one without FROM (of values such as @@VERSION) or
 * one from an object of the server's catalog (sysdatabases, INFORMATION_SCHEMA.TABLES ...), with
 * its select items as written and its WHERE as "column = value" conditions joined by AND. A WHERE
 * the server can't read is kept as unsupported.
 */
public class ServerSelect extends ObjectRefStatement
{
    private final List<SelectItem> items;
    private final List<String[]> conditions = new ArrayList<String[]>();
    private boolean unsupportedWhere;
    private final String text;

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
     * Reads "col = value [AND col = value ...]" up to ORDER, GROUP, LIMIT, a semicolon or the end.
     */
    void readWhere(SqlLexer lexer) throws JsonException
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

    @Override
    public String toSql()
    {
        return text;
    }
}
