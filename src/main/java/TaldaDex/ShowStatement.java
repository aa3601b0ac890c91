package TaldaDex;

/**
 * A MySQL SHOW statement: what it shows (getShowType: DATABASES, TABLES, COLUMNS, VARIABLES ...),
 * whether FULL was given, the object named after FROM/IN and the LIKE pattern.
 */
public class ShowStatement extends ServerStatement
{
    public static final int OTHER = 0;
    public static final int COLUMNS = 4;
    public static final int DATABASES = 10;
    public static final int TABLES = 33;
    public static final int VARIABLES = 40;
    public static final int STATUS = 41;
    public static final int WARNINGS = 42;
    public static final int ERRORS = 43;
    public static final int COLLATION = 44;
    public static final int CHARACTER_SET = 45;
    public static final int ENGINES = 46;

    private int showType = OTHER;
    private boolean full;
    private String objectName;
    private String databaseName;
    private String like;

    public ShowStatement(ColumnSyntax caller)
    {
        super(caller);
    }

    public ShowStatement(SqlLexer parser, ColumnSyntax caller) throws Exception
    {
        super(caller);
        parser.expect("SHOW");
        parser.accept("SESSION");
        parser.accept("GLOBAL");
        full = parser.accept("FULL");
        SqlToken what = parser.next();
        if (what.equals("DATABASES") || what.equals("SCHEMAS"))
            showType = DATABASES;
        else if (what.equals("TABLES"))
            showType = TABLES;
        else if (what.equals("COLUMNS") || what.equals("FIELDS"))
            showType = COLUMNS;
        else if (what.equals("VARIABLES"))
            showType = VARIABLES;
        else if (what.equals("STATUS"))
            showType = STATUS;
        else if (what.equals("WARNINGS"))
            showType = WARNINGS;
        else if (what.equals("ERRORS"))
            showType = ERRORS;
        else if (what.equals("COLLATION"))
            showType = COLLATION;
        else if ((what.equals("CHARACTER") && parser.accept("SET")) || what.equals("CHARSET"))
            showType = CHARACTER_SET;
        else if (what.equals("ENGINES"))
            showType = ENGINES;
        while (!parser.isEnd() && !parser.peek().equals(";"))
        {
            SqlToken t = parser.next();
            if (t.equals("FROM") || t.equals("IN"))
            {
                String name = parser.expectName();
                if (parser.accept("."))
                {
                    databaseName = name;
                    name = parser.expectName();
                }
                if (showType == COLUMNS && objectName == null)
                    objectName = name;
                else
                    databaseName = name;
            }
            else if (t.equals("LIKE"))
                like = parser.next().text;
            else if (t.equals("WHERE"))
                break;
        }
    }

    public int getShowType()
    {
        return showType;
    }

    public boolean isFull()
    {
        return full;
    }

    /**
     * The table of SHOW COLUMNS, or null.
     */
    @Override
    public String getTableName()
    {
        return objectName;
    }

    public String getDatabaseName()
    {
        return databaseName;
    }

    /**
     * The LIKE pattern, or null.
     */
    public String getLike()
    {
        return like;
    }

    @Override
    public Object clone()
    {
        ShowStatement copy = new ShowStatement(caller);
        copy.copyFrom(this);
        copy.showType = showType;
        copy.full = full;
        copy.objectName = objectName;
        copy.databaseName = databaseName;
        copy.like = like;
        return copy;
    }

    /**
     * Showing changes nothing in the session.
     */
    @Override
    public void execute(StatementContext context) throws Exception
    {
    }
}
