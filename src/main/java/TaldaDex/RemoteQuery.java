package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement a remoting server received, as its parser for the protocol's dialect (TSQL or
 * MYSQL) read it. getStatement is the statement when the server runs it itself: DECLARE, USE,
 * SET, EXEC, a SELECT without FROM or from the server's catalog (sysdatabases, sys.*,
 * INFORMATION_SCHEMA.*), a data change on the server's catalog, and for MySQL SHOW, DESCRIBE and
 * the statements recognised for privilege checks (ALTER, CREATE, DROP, GRANT, REVOKE). For any
 * other statement it is null: the text goes to the database as written. In a batch, isLast tells
 * the statement that ends it.
 */
public class RemoteQuery
{
    public static final int TSQL = 1;
    public static final int MYSQL = 2;

    private final String text;
    private final SqlNode statement;
    private final int options;
    private boolean last = true;

    private RemoteQuery(String text, SqlNode statement, int options)
    {
        this.text = text;
        this.statement = statement;
        this.options = options;
    }

    public String getText()
    {
        return text;
    }

    public String getSql()
    {
        return text;
    }

    /**
     * The statement the server runs itself, or null.
     */
    public SqlNode getStatement()
    {
        return statement;
    }

    public SqlNode getTarget()
    {
        return statement;
    }

    /**
     * The EXEC statement, or null.
     */
    public CallStatement getCallStatement()
    {
        return statement instanceof CallStatement ? (CallStatement) statement : null;
    }

    public boolean isLast()
    {
        return last;
    }

    public int getOptions()
    {
        return options;
    }

    public boolean isMySql()
    {
        return (options & MYSQL) != 0;
    }

    private static ColumnSyntax syntaxOf(int options)
    {
        return (options & MYSQL) != 0 ? ColumnSyntax.MYSQL : ColumnSyntax.TSQL;
    }

    /**
     * Reads one statement; a malformed statement the server runs itself is an error.
     */
    public static RemoteQuery parse(String sql, int options) throws Exception
    {
        String text = sql == null ? "" : sql.trim();
        while (text.endsWith(";"))
            text = text.substring(0, text.length() - 1).trim();
        ColumnSyntax syntax = syntaxOf(options);
        SqlLexer lexer = new SqlLexer(text, syntax);
        boolean mysql = (options & MYSQL) != 0;
        SqlToken first = lexer.peek();
        SqlNode node = null;
        ServerStatement own = null;
        if (first.equals("DECLARE") && !mysql)
            own = new UseStatement(lexer, syntax);
        else if (first.equals("USE"))
            own = new UseDatabaseStatement(lexer, syntax);
        else if (first.equals("SET"))
            own = new SetStatement(lexer, syntax);
        else if (mysql && first.equals("SHOW"))
            own = new ShowStatement(lexer, syntax);
        else if (mysql && (first.equals("DESCRIBE") || first.equals("DESC")))
            own = new DescribeStatement(lexer, syntax);
        else if (!mysql && (first.equals("EXEC") || first.equals("EXECUTE")))
            node = ExpressionParser.parseStatement(text);
        else if (first.equals("SELECT"))
            node = readSelect(lexer, text, mysql);
        else if (first.equals("INSERT") || first.equals("UPDATE") || first.equals("DELETE") || first.equals("UPSERT"))
        {
            if (ObjectNameUtil.isServerObject(readTarget(lexer), mysql))
                node = ExpressionParser.parseStatement(text);
        }
        else if (mysql)
            node = readCommand(lexer, text);
        if (own != null)
        {
            own.setText(text);
            node = own;
        }
        return new RemoteQuery(text, node, options);
    }

    /**
     * Reads the statements of a batch: they are separated by semicolons, and a statement also ends
     * where a line starts with the first word of another (SELECT, SET, DECLARE ...). A statement
     * the server can't read is left to the database.
     */
    public static RemoteQuery[] parseBatch(String sql, int options)
    {
        String text = sql == null ? "" : sql;
        List<String> parts;
        try
        {
            parts = split(text, syntaxOf(options));
        }
        catch (JsonException e)
        {
            parts = new ArrayList<String>();
            parts.add(text.trim());
        }
        List<RemoteQuery> queries = new ArrayList<RemoteQuery>();
        for (String part : parts)
        {
            try
            {
                queries.add(parse(part, options));
            }
            catch (Exception e)
            {
                // a statement the server can't read goes to the database, which reports it
                queries.add(new RemoteQuery(part, null, options));
            }
        }
        for (int i = 0; i < queries.size(); i++)
            queries.get(i).last = i == queries.size() - 1;
        return queries.toArray(new RemoteQuery[0]);
    }

    private static final String[] STATEMENT_WORDS = { "SELECT", "SET", "DECLARE", "USE", "EXEC", "EXECUTE", "INSERT", "UPDATE",
        "DELETE", "UPSERT", "IF", "BEGIN", "COMMIT", "ROLLBACK", "PRINT", "CREATE", "DROP", "ALTER", "SHOW" };

    private static List<String> split(String sql, ColumnSyntax syntax) throws JsonException
    {
        SqlLexer lexer = new SqlLexer(sql, syntax);
        List<String> parts = new ArrayList<String>();
        List<SqlToken> tokens = lexer.getTokens();
        int start = -1;
        int depth = 0;
        SqlToken previous = null;
        SqlToken head = null;
        boolean joined = false;
        for (SqlToken t : tokens)
        {
            boolean boundary = false;
            if (t.isEnd())
                boundary = true;
            else if (depth == 0 && t.equals(";"))
                boundary = true;
            else if (depth == 0 && !joined && continuesStatement(head, t))
                joined = true;
            else if (depth == 0 && start >= 0 && previous != null && startsStatement(t)
                    && sql.substring(previous.end, t.position).indexOf('\n') >= 0
                    && !(previous.equals("UNION") || previous.equals("ALL") || previous.equals("EXCEPT") || previous.equals("INTERSECT")))
            {
                parts.add(sql.substring(start, previous.end).trim());
                start = t.position;
                head = t;
                joined = false;
            }
            if (boundary)
            {
                if (start >= 0 && previous != null && previous.end > start)
                    parts.add(sql.substring(start, previous.end).trim());
                start = -1;
                head = null;
                joined = false;
                previous = t;
                continue;
            }
            if (t.equals("("))
                depth++;
            else if (t.equals(")"))
                depth--;
            if (start < 0)
            {
                start = t.position;
                head = t;
            }
            previous = t;
        }
        if (parts.isEmpty())
            parts.add("");
        return parts;
    }

    private static boolean continuesStatement(SqlToken head, SqlToken t)
    {
        if (head == null || t.kind != SqlToken.Kind.WORD)
            return false;
        if (head.equals("UPDATE"))
            return t.equals("SET");
        if (head.equals("INSERT") || head.equals("UPSERT"))
            return t.equals("SELECT") || t.equals("VALUES");
        return false;
    }

    private static boolean startsStatement(SqlToken t)
    {
        if (t.kind != SqlToken.Kind.WORD)
            return false;
        for (String w : STATEMENT_WORDS)
        {
            if (t.equals(w))
                return true;
        }
        return false;
    }

    /**
     * A name of up to three parts (catalog.schema.table); "master..sysdatabases" skips the schema.
     */
    static QueryDefinition readName(SqlLexer lexer) throws JsonException
    {
        List<String> parts = new ArrayList<String>();
        parts.add(lexer.expectName());
        while (lexer.accept("."))
        {
            if (lexer.peek().equals("."))
                parts.add("");
            else
                parts.add(lexer.expectName());
        }
        int n = parts.size();
        String table = parts.get(n - 1);
        String schema = n >= 2 ? parts.get(n - 2) : null;
        String catalog = n >= 3 ? parts.get(n - 3) : null;
        if (schema != null && schema.length() == 0)
            schema = null;
        return new QueryDefinition(catalog, schema, table);
    }

    private static SqlNode readSelect(SqlLexer lexer, String text, boolean mysql) throws JsonException
    {
        lexer.expect("SELECT");
        lexer.accept("DISTINCT");
        lexer.accept("ALL");
        if (!mysql && lexer.accept("TOP"))
        {
            if (lexer.accept("("))
            {
                lexer.next();
                lexer.expect(")");
            }
            else
                lexer.next();
        }
        List<SelectItem> items = SelectItem.parseList(lexer);
        if (!lexer.accept("FROM"))
        {
            if (!(lexer.isEnd() || lexer.peek().equals(";") || lexer.peek().equals("LIMIT")))
                return null;
            if (mysql)
                return new SelectVariableStatement(ColumnSyntax.MYSQL, items);
            return new ServerSelect(items, null, text);
        }
        QueryDefinition from = readName(lexer);
        if (!ObjectNameUtil.isServerObject(from, mysql))
            return null;
        ServerSelect select = new ServerSelect(items, from, text);
        if (lexer.peek().equals("AS") || (lexer.peek().isName() && !lexer.peek().equals("WHERE") && !lexer.peek().equals("ORDER")))
        {
            lexer.accept("AS");
            lexer.next();
        }
        if (lexer.accept("WHERE"))
            select.readWhere(lexer);
        select.readOrderBy(lexer);
        return select;
    }

    private static QueryDefinition readTarget(SqlLexer lexer) throws JsonException
    {
        lexer.next();
        lexer.accept("INTO");
        lexer.accept("FROM");
        if (!lexer.peek().isName())
            return null;
        return readName(lexer);
    }

    private static SqlNode readCommand(SqlLexer lexer, String text) throws JsonException
    {
        SqlToken first = lexer.next();
        SqlToken second = lexer.peek();
        if (first.equals("ALTER"))
            return new AlterStatement(text, null);
        if (first.equals("DROP"))
            return new DropStatement(text, null);
        if (first.equals("GRANT"))
            return new GrantStatement(text, null);
        if (first.equals("REVOKE"))
            return new RevokeStatement(text, null);
        if (first.equals("CREATE"))
        {
            if (second.equals("USER"))
                return new CreateUserStatement(text, null);
            if (second.equals("DATABASE") || second.equals("SCHEMA"))
                return new CreateDatabaseStatement(text, null);
            if (second.equals("TABLE") || second.equals("TEMPORARY"))
                return new CreateTableStatement(text, null);
        }
        return null;
    }

    @Override
    public String toString()
    {
        return text;
    }
}
