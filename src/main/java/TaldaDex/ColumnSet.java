package TaldaDex;

import java.util.List;

/**
 * The columns a query can see, built from metadata listings: searched by name, checked for keys
 * and narrowed to the pseudo columns a connection asks for.
 */
public class ColumnSet extends ColumnTable {
    public ColumnSet() {
    }

    public ColumnSet(ColumnDefinition[] columns) {
        super(columns);
    }

    /**
     * Whether a column has this name and base name (compared without case).
     */
    /**
     * The position of the column (the same object), or -1.
     */
    public int indexOf(ColumnDefinition column) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == column)
                return i;
        }
        return -1;
    }

    /**
     * Removes the column (the same object) when it is in the set.
     */
    public void remove(ColumnDefinition column) {
        int i = indexOf(column);
        if (i >= 0)
            items.remove(i);
    }

    public boolean contains(String columnName, String baseColumnName) {
        return find(columnName, baseColumnName) != null;
    }

    /**
     * The column with this name and base name (compared without case), or null.
     */
    public ColumnDefinition find(String columnName, String baseColumnName) {
        for (ColumnDefinition cd : items) {
            if (sameText(cd.getColumnName(), columnName) && sameText(cd.getBaseColumnName(), baseColumnName))
                return cd;
        }
        return null;
    }

    /**
     * The position of the column with this name (or, failing that, this alias), or -1.
     */
    public int findColumn(String columnName, String alias) {
        int index = indexOf(columnName, null);
        return index < 0 && alias != null ? indexOf(alias, null) : index;
    }

    /**
     * The column with this name, or null.
     */
    public ColumnDefinition getColumn(String columnName) {
        return byName(columnName);
    }

    public boolean containsColumn(String columnName) {
        return byName(columnName) != null;
    }

    public boolean isPrimaryKey(String columnName) {
        ColumnDefinition cd = byName(columnName);
        return cd != null && cd.isPrimaryKey();
    }

    /**
     * The named property of the named column, or null when either is missing.
     */
    public String getProperty(String columnName, String propertyName) {
        ColumnDefinition cd = byName(columnName);
        return cd == null ? null : cd.getProperty(propertyName);
    }

    /**
     * A copy where columns flagged IsPseudoColumn are kept only when includeAll is set or the
     * PseudoColumns setting names them for this table.
     */
    public ColumnSet withPseudoColumns(String tableName, boolean includeAll, String pseudoColumns) {
        List<?> listed = DateConstants.parsePseudoColumns(pseudoColumns, tableName);
        ColumnSet result = new ColumnSet();
        for (ColumnDefinition cd : items) {
            boolean pseudo = Strings.toBoolean(cd.getProperty("IsPseudoColumn"), false);
            if (!pseudo || includeAll || DateConstants.containsColumn(listed, cd.getColumnName()))
                result.add(cd);
        }
        return result;
    }

    private ColumnDefinition byName(String columnName) {
        int index = indexOf(columnName, null);
        return index < 0 ? null : items.get(index);
    }
}
