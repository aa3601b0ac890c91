package TaldaDex;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

/**
 * A session's own open copy of a database (its own driver connection), under the name the session
 * used, that keeps the catalog it reads: the table names and each table's columns are read once.
 */
class CachedDatabase extends Database
{
    private final String name;
    private List<String> tables;
    private final Hashtable<String, List<ColumnDefinition>> columns = new Hashtable<String, List<ColumnDefinition>>();

    CachedDatabase(String name, Database source)
    {
        super(source.getEntry());
        this.name = name;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public synchronized List<String> getTableNames() throws SQLException
    {
        if (tables == null)
            tables = super.getTableNames();
        return tables;
    }

    @Override
    public synchronized List<ColumnDefinition> getColumns(String table) throws SQLException
    {
        String key = table.toLowerCase();
        List<ColumnDefinition> list = columns.get(key);
        if (list == null)
        {
            list = super.getColumns(table);
            columns.put(key, list);
        }
        return list;
    }

    @Override
    public synchronized void close() throws SQLException
    {
        tables = null;
        columns.clear();
        super.close();
    }
}
