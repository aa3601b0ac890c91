package TaldaDex;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The table and column lists of a connection kept in its cache database (CacheMetadata), in the
 * table CACHED_METADATA, one row per table or column under the key of the request that listed
 * them; later connections (offline ones too) read them from there instead of the server.
 */
class MetadataStore {
    static final String TABLE = "CACHED_METADATA";
    private final BaseConnection session;

    MetadataStore(BaseConnection session) {
        this.session = session;
    }

    /**
     * The cache database's JDBC connection, or null when it can't be opened (the lists are then
     * only kept in memory).
     */
    private Connection database(boolean create) {
        try {
            DriverConnection link = session.getDriverConnection(false);
            if (!(link instanceof CacheProvider))
                return null;
            Connection db = ((CacheProvider) link).getConnection();
            if (!exists(db, TABLE)) {
                if (!create)
                    return null;
                try (Statement st = db.createStatement()) {
                    st.executeUpdate("CREATE TABLE " + TABLE + " (REQUESTKEY VARCHAR(2000) NOT NULL, POS INTEGER NOT NULL,"
                            + " CATALOGNAME VARCHAR(1000), SCHEMANAME VARCHAR(1000), TABLENAME VARCHAR(1000), NAME VARCHAR(1000),"
                            + " TYPENAME VARCHAR(1000), DATATYPE INTEGER, COLUMNSIZE INTEGER, COLPRECISION INTEGER, SCALE INTEGER,"
                            + " NULLABLE INTEGER, ISKEY INTEGER, READONLY INTEGER, DESCRIPTION VARCHAR(2000), PROPERTIES VARCHAR(32000))");
                }
            }
            return db;
        } catch (Exception e) {
            session.logInfo("The metadata can't be kept in the cache database: " + DecodeException.messageOf(e), 2);
            return null;
        }
    }

    /**
     * Whether the database has the table, named as written or in lower case, in any schema.
     */
    static boolean exists(Connection db, String table) throws SQLException {
        DatabaseMetaData md = db.getMetaData();
        for (String name : new String[] { table, table.toLowerCase() }) {
            try (ResultSet rs = md.getTables(null, null, name, null)) {
                if (rs.next())
                    return true;
            }
        }
        return false;
    }

    /**
     * The tables stored under the key, or null when none are.
     */
    public synchronized TableMeta[] loadTables(String key) throws Exception {
        List<TableMeta> tables = new ArrayList<TableMeta>();
        if (!read(key, (rs) -> tables.add(new TableMeta(rs.getString("CATALOGNAME"), rs.getString("SCHEMANAME"), rs.getString("NAME"),
                rs.getString("TYPENAME"), null, rs.getString("DESCRIPTION"), false, null))))
            return null;
        return tables.toArray(new TableMeta[0]);
    }

    /**
     * The columns stored under the key, or null when none are.
     */
    public synchronized ColumnDefinition[] loadColumns(String key) throws Exception {
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        if (!read(key, (rs) -> columns.add(new ColumnDefinition(rs.getInt("POS"), rs.getString("CATALOGNAME"), rs.getString("SCHEMANAME"),
                rs.getString("TABLENAME"), null, rs.getString("NAME"), null, rs.getString("TYPENAME"), rs.getInt("DATATYPE"),
                rs.getInt("COLUMNSIZE"), rs.getInt("COLPRECISION"), rs.getInt("SCALE"), 10, false, rs.getInt("READONLY") != 0, false,
                rs.getInt("NULLABLE") != 0, false, rs.getInt("ISKEY") != 0, false, false, false, rs.getString("DESCRIPTION"), null,
                decode(rs.getString("PROPERTIES"))))))
            return null;
        return columns.toArray(new ColumnDefinition[0]);
    }

    private interface RowReader {
        void read(ResultSet rs) throws SQLException;
    }

    private boolean read(String key, RowReader reader) throws Exception {
        Connection db = database(false);
        if (db == null)
            return false;
        synchronized (db) {
            try (PreparedStatement st = db.prepareStatement("SELECT * FROM " + TABLE + " WHERE REQUESTKEY = ? ORDER BY POS")) {
                st.setString(1, key);
                boolean found = false;
                try (ResultSet rs = st.executeQuery()) {
                    while (rs.next()) {
                        found = true;
                        if (rs.getString("NAME") != null)
                            reader.read(rs);
                    }
                }
                return found;
            }
        }
    }

    /**
     * Drops the stored answers of a kind ("tables", "views", "columns"...; every kind when null)
     * about the object of that name (all when null).
     */
    public synchronized void remove(String kind, String name) throws Exception {
        Connection db = database(false);
        if (db == null)
            return;
        synchronized (db) {
            List<String> keys = new ArrayList<String>();
            try (PreparedStatement st = db.prepareStatement("SELECT DISTINCT REQUESTKEY FROM " + TABLE);
                 ResultSet rs = st.executeQuery()) {
                while (rs.next())
                    keys.add(rs.getString(1));
            }
            try (PreparedStatement del = db.prepareStatement("DELETE FROM " + TABLE + " WHERE REQUESTKEY = ?")) {
                for (String k : keys) {
                    if ((kind == null || k.startsWith(kind + "|")) && (name == null || k.endsWith("|" + name.toLowerCase()))) {
                        del.setString(1, k);
                        del.executeUpdate();
                    }
                }
            }
        }
    }

    public synchronized void save(String key, TableMeta[] tables) throws Exception {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int i = 0; i < tables.length; i++) {
            TableMeta t = tables[i];
            rows.add(new Object[] { i, t.getCatalog(), t.getSchema(), null, t.getName(), t.getType(), 0, 0, 0, 0, 0, 0, 0, t.getDescription(), null });
        }
        write(key, rows);
    }

    public synchronized void save(String key, ColumnDefinition[] columns) throws Exception {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (ColumnDefinition c : columns) {
            rows.add(new Object[] { c.getOrdinal(), c.getCatalog(), c.getSchema(), c.getTableName(), c.getColumnName(), c.getTypeName(),
                    c.getDataType(), c.getColumnSize(), c.getPrecision(), c.getScale(), c.isNullable() ? 1 : 0, c.isPrimaryKey() ? 1 : 0,
                    c.isReadOnly() ? 1 : 0, c.getDescription(), encode(c.getProperties()) });
        }
        write(key, rows);
    }

    /**
     * Replaces the rows of the key; an empty list is kept as one row without a name.
     */
    private void write(String key, List<Object[]> rows) throws Exception {
        Connection db = database(true);
        if (db == null)
            return;
        if (rows.isEmpty())
            rows.add(new Object[] { 0, null, null, null, null, null, 0, 0, 0, 0, 0, 0, 0, null, null });
        synchronized (db) {
            try (PreparedStatement del = db.prepareStatement("DELETE FROM " + TABLE + " WHERE REQUESTKEY = ?")) {
                del.setString(1, key);
                del.executeUpdate();
            }
            try (PreparedStatement ins = db.prepareStatement("INSERT INTO " + TABLE + " (REQUESTKEY, POS, CATALOGNAME, SCHEMANAME, TABLENAME,"
                    + " NAME, TYPENAME, DATATYPE, COLUMNSIZE, COLPRECISION, SCALE, NULLABLE, ISKEY, READONLY, DESCRIPTION, PROPERTIES)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                for (int r = 0; r < rows.size(); r++) {
                    Object[] row = rows.get(r);
                    ins.setString(1, key);
                    ins.setInt(2, r);
                    for (int i = 1; i < row.length; i++) {
                        if (row[i] == null)
                            ins.setNull(i + 2, i >= 6 && i <= 12 ? java.sql.Types.INTEGER : java.sql.Types.VARCHAR);
                        else
                            ins.setObject(i + 2, row[i]);
                    }
                    ins.executeUpdate();
                }
            }
        }
    }

    private static String encode(Map<String, String> properties) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : properties.entrySet())
            sb.append(e.getKey().replace("\t", " ")).append('\t').append(e.getValue().replace("\n", " ")).append('\n');
        return sb.toString();
    }

    private static Hashtable<String, String> decode(String text) {
        Hashtable<String, String> properties = new Hashtable<String, String>();
        if (text != null) {
            for (String line : text.split("\n")) {
                int tab = line.indexOf('\t');
                if (tab > 0)
                    properties.put(line.substring(0, tab), line.substring(tab + 1));
            }
        }
        return properties;
    }
}
