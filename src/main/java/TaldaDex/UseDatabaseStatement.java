package TaldaDex;

/**
 * USE database: makes the database the session's.
 */
public class UseDatabaseStatement extends ServerStatement
{
    private String databaseName;

    public UseDatabaseStatement(ColumnSyntax caller)
    {
        super(caller);
    }

    public UseDatabaseStatement(SqlLexer parser, ColumnSyntax caller) throws Exception
    {
        super(caller);
        parser.expect("USE");
        databaseName = parser.expectName();
    }

    public String getDatabaseName()
    {
        return databaseName;
    }

    @Override
    public QueryDefinition getQuery()
    {
        return new QueryDefinition(databaseName, null, null);
    }

    @Override
    public Object clone()
    {
        UseDatabaseStatement copy = new UseDatabaseStatement(caller);
        copy.copyFrom(this);
        copy.databaseName = databaseName;
        return copy;
    }

    @Override
    public void execute(StatementContext context) throws Exception
    {
        context.useDatabase(databaseName);
    }
}
