package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement the remoting server runs itself on the session (DECLARE, USE, SET ...) instead of
 * sending it to the database: it keeps the dialect it was read in and its text, and execute
 * applies it to the session.
 */
public abstract class ServerStatement extends SqlNode implements Cloneable
{
    protected ColumnSyntax caller;
    protected String text = "";

    protected ServerStatement(ColumnSyntax caller)
    {
        this.caller = caller;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    protected void copyFrom(ServerStatement source)
    {
        this.caller = source.caller;
        this.text = source.text;
    }

    @Override
    public abstract Object clone();

    public abstract void execute(StatementContext context) throws Exception;

    @Override
    public StatementType getType()
    {
        return StatementType.UNKNOWN;
    }

    @Override
    public QueryDefinition getQuery()
    {
        return null;
    }

    @Override
    public List<Value> getParameters()
    {
        return new ArrayList<Value>();
    }

    @Override
    public String toSql()
    {
        return text;
    }
}
