package TaldaDex;

import java.util.List;

/**
 * A SELECT of values without FROM that the MySQL-protocol server answers itself, e.g.
 * SELECT @@version_comment LIMIT 1 or SELECT DATABASE().
 */
public class SelectVariableStatement extends ServerStatement
{
    private List<SelectItem> items;

    public SelectVariableStatement(ColumnSyntax caller, List<SelectItem> items)
    {
        super(caller);
        this.items = items;
    }

    public List<SelectItem> getSelectItems()
    {
        return items;
    }

    @Override
    public Object clone()
    {
        SelectVariableStatement copy = new SelectVariableStatement(caller, items);
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Evaluating the items is the whole statement; nothing in the session changes.
     */
    @Override
    public void execute(StatementContext context) throws Exception
    {
        for (SelectItem item : items)
            item.evaluate(context);
    }
}
