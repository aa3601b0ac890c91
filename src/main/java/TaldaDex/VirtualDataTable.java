package TaldaDex;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The tables of a database as a MySQL client sees them, with their columns; a database the server
 * doesn't have has none.
 */
final class VirtualDataTable
{
    private final Database database;

    VirtualDataTable(Database database)
    {
        this.database = database;
    }

    public List<String> getTableNames() throws SQLException
    {
        return database == null ? new ArrayList<String>() : database.getTableNames();
    }

    /**
     * The table's name as the database spells it, or null.
     */
    public String findTable(String name) throws SQLException
    {
        return database == null ? null : database.findTable(name);
    }

    public List<ColumnDefinition> getColumns(String table) throws SQLException
    {
        return database == null ? new ArrayList<ColumnDefinition>() : database.getColumns(table);
    }
}
