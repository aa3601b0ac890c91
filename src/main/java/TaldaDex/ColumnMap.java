package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a table, looked up by name ignoring case.
 */
class ColumnMap {
    private final List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();

    public ColumnMap() {
    }

    public ColumnMap(ColumnDefinition[] columns) {
        if (columns != null) {
            for (ColumnDefinition c : columns)
                this.columns.add(c);
        }
    }

    public void addAll(ColumnTable set) {
        for (ColumnDefinition c : set.getColumns())
            columns.add(c);
    }

    public int size() {
        return columns.size();
    }

    public boolean contains(String name) {
        return get(name) != null;
    }

    /**
     * The column of that name (or label), or null.
     */
    public ColumnDefinition get(String name) {
        for (ColumnDefinition c : columns) {
            if (c.getName().equalsIgnoreCase(name) || c.getColumnLabel().equalsIgnoreCase(name))
                return c;
        }
        return null;
    }
}
