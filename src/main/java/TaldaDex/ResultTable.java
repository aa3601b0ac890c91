package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of results held in memory: its columns and its rows.
 */
public class ResultTable
{
    public final ColumnDefinition[] columns;
    public final List<Object> rows = new ArrayList<Object>();

    public ResultTable(ColumnDefinition[] columns)
    {
        this.columns = columns;
    }

    public ColumnDefinition[] getColumns()
    {
        return columns;
    }
}
