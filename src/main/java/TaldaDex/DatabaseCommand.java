package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement the MySQL-protocol server recognises by its first words only, to check the user's
 * privilege for it, and then hands to the database as written (ALTER, CREATE, DROP, GRANT,
 * REVOKE).
 */
public abstract class DatabaseCommand extends SqlNode
{
    private final String text;
    private final QueryDefinition target;

    protected DatabaseCommand(String text, QueryDefinition target)
    {
        this.text = text;
        this.target = target;
    }

    @Override
    public StatementType getType()
    {
        return StatementType.UNKNOWN;
    }

    /**
     * The object the statement names, or null.
     */
    @Override
    public QueryDefinition getQuery()
    {
        return target;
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
