package TaldaDex;

/**
 * DESCRIBE table (or DESC table): the columns of a table, as SHOW COLUMNS gives them.
 */
public class DescribeStatement extends ServerStatement
{
    private String databaseName;
    private String tableName;

    public DescribeStatement(ColumnSyntax caller)
    {
        super(caller);
    }

    public DescribeStatement(SqlLexer parser, ColumnSyntax caller) throws Exception
    {
        super(caller);
        if (!parser.accept("DESCRIBE"))
            parser.expect("DESC");
        tableName = parser.expectName();
        if (parser.accept("."))
        {
            databaseName = tableName;
            tableName = parser.expectName();
        }
    }

    public String getDatabaseName()
    {
        return databaseName;
    }

    public String getTableName()
    {
        return tableName;
    }

    @Override
    public Object clone()
    {
        DescribeStatement copy = new DescribeStatement(caller);
        copy.copyFrom(this);
        copy.databaseName = databaseName;
        copy.tableName = tableName;
        return copy;
    }

    /**
     * Describing changes nothing in the session.
     */
    @Override
    public void execute(StatementContext context) throws Exception
    {
    }
}
