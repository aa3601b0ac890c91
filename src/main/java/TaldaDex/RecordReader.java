package TaldaDex;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads the rows of a JDBC metadata result by column name. A column the result lacks reads as
 * the default. ISKEY, when the result lacks it, tells whether the row's TABLE_NAME.COLUMN_NAME
 * is among the key columns given to setKeyColumns.
 */
class RecordReader {
    private final ResultSet rows;
    private final Map<String, Integer> names = new HashMap<String, Integer>();
    private Set<String> keyColumns = new HashSet<String>();

    public RecordReader(ResultSet rows) throws SQLException {
        this.rows = rows;
        ResultSetMetaData md = rows.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++)
            names.put(md.getColumnLabel(i).toUpperCase(), i);
    }

    /**
     * The key columns, as "table.column".
     */
    public void setKeyColumns(Set<String> keyColumns) {
        this.keyColumns = keyColumns;
    }

    public boolean next() throws SQLException {
        return rows.next();
    }

    public void close() throws SQLException {
        rows.close();
    }

    public String getString(String name) throws SQLException {
        return getString(name, null);
    }

    public String getString(String name, String defaultValue) throws SQLException {
        Integer i = names.get(name.toUpperCase());
        if (i == null)
            return defaultValue;
        String v = rows.getString(i);
        return v == null ? defaultValue : v;
    }

    public int getInt(String name) throws SQLException {
        return getInt(name, 0);
    }

    public int getInt(String name, int defaultValue) throws SQLException {
        Integer i = names.get(name.toUpperCase());
        if (i == null)
            return defaultValue;
        int v = rows.getInt(i);
        return rows.wasNull() ? defaultValue : v;
    }

    public boolean getBoolean(String name) throws SQLException {
        Integer i = names.get(name.toUpperCase());
        if (i == null)
            return "ISKEY".equalsIgnoreCase(name) && keyColumns.contains(getString("TABLE_NAME") + "." + getString("COLUMN_NAME"));
        return ByteCodec.toBoolean(rows.getString(i), false);
    }
}
