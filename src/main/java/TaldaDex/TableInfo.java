package TaldaDex;

import java.util.Arrays;
import java.util.List;

/**
 * The columns of a table or of a result, looked up by name (ignoring case).
 */
class TableInfo {
    private final ColumnDefinition[] columns;

    public TableInfo(ColumnDefinition[] columns) {
        this.columns = columns == null ? new ColumnDefinition[0] : columns;
    }

    public List<ColumnDefinition> getColumns() {
        return Arrays.asList(columns);
    }

    /**
     * The index of the column with that name (or label), or -1. The table argument, when given,
     * must be the column's table too.
     */
    public int getInt(String name, String table) {
        for (int i = 0; i < columns.length; i++) {
            ColumnDefinition c = columns[i];
            if ((name.equalsIgnoreCase(c.getColumnLabel()) || name.equalsIgnoreCase(c.getName()))
                    && (table == null || table.equalsIgnoreCase(c.getTableName())))
                return i;
        }
        return -1;
    }

    public boolean hasColumn(String name) {
        return getInt(name, null) >= 0;
    }

    /**
     * A property of the column (such as IsPseudoColumn), or null.
     */
    public String getColumnProperty(String name, String property) throws ConversionException {
        return column(name).getAttribute(property);
    }

    /**
     * The column's name as the table spells it.
     */
    public String getColumnText(String name) throws ConversionException {
        return column(name).getName();
    }

    private ColumnDefinition column(String name) throws ConversionException {
        int index = getInt(name, null);
        if (index < 0)
            throw new ConversionException("TableInfo", "The column [" + name + "] was not found.");
        return columns[index];
    }
}
