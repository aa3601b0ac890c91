package TaldaDex;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A database a remoting server serves: a driver connection (jdbc:mongodb: plus the entry's
 * connection string) opened when first needed. Statements of clients run on it; its catalog (tables
 * and their columns) comes from the connection's DatabaseMetaData.
 */
class Database
{
    protected final DatabaseEntry entry;
    private Connection connection;

    Database(DatabaseEntry entry)
    {
        this.entry = entry;
    }

    public String getName()
    {
        return entry.name;
    }

    public DatabaseEntry getEntry()
    {
        return entry;
    }

    /**
     * Connects unless connected; a failure to connect is the driver's SQLException.
     */
    public synchronized void open() throws SQLException
    {
        if (connection == null || connection.isClosed())
        {
            ConnectionBase base = new ConnectionBase(entry.name, entry.connectionString);
            try
            {
                base.open();
                base.connect();
            }
            catch (ConversionException e)
            {
                throw e;
            }
            connection = base.getConnection();
        }
    }

    public synchronized boolean isOpen()
    {
        return connection != null;
    }

    public synchronized Connection getConnection() throws SQLException
    {
        open();
        return connection;
    }

    /**
     * The driver's metadata of the database: its tables, columns and procedures.
     */
    public MetadataApi getMetadata() throws SQLException
    {
        return ((JdbcConnection) getConnection()).session;
    }

    public synchronized void close() throws SQLException
    {
        if (connection != null)
        {
            try
            {
                connection.close();
            }
            finally
            {
                connection = null;
            }
        }
    }

    /**
     * The names of the tables (and views) of the database.
     */
    public List<String> getTableNames() throws SQLException
    {
        List<String> names = new ArrayList<String>();
        DatabaseMetaData meta = getConnection().getMetaData();
        try (ResultSet rs = meta.getTables(null, null, "%", null))
        {
            while (rs.next())
                names.add(rs.getString("TABLE_NAME"));
        }
        return names;
    }

    /**
     * The columns of a table, in order, or none when the database has no such table.
     */
    public List<ColumnDefinition> getColumns(String table) throws SQLException
    {
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        String actual = findTable(table);
        if (actual == null)
            return columns;
        DatabaseMetaData meta = getConnection().getMetaData();
        try (ResultSet rs = meta.getColumns(null, null, actual, "%"))
        {
            while (rs.next())
            {
                int size = rs.getInt("COLUMN_SIZE");
                columns.add(new ColumnDefinition(rs.getInt("ORDINAL_POSITION"), getName(), rs.getString("TABLE_SCHEM"), actual, actual,
                        rs.getString("COLUMN_NAME"), rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME"), rs.getInt("DATA_TYPE"),
                        size, size, rs.getInt("DECIMAL_DIGITS"), 10, false, false, false,
                        rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls, false, false, false, false, false,
                        rs.getString("REMARKS"), null, null));
            }
        }
        return columns;
    }

    /**
     * The table's name as the database spells it, found without case, or null.
     */
    public String findTable(String table) throws SQLException
    {
        for (String name : getTableNames())
        {
            if (name.equalsIgnoreCase(table))
                return name;
        }
        return null;
    }
}
