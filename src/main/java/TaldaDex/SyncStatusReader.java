package TaldaDex;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the replication status rows (sys_syncstatus): the SYNC_STATUS table of the Derby
 * database file cdata_sync_status.db in the connection's cache location, one row per replicated
 * query. Without that file nothing was replicated and there are no rows. A filter keeps the rows
 * it matches (columns by name).
 */
public class SyncStatusReader {
    static final String STATUS_FILE = "cdata_sync_status.db";
    static final String STATUS_TABLE = "SYNC_STATUS";

    private final List<Map<String, Object>> rows;
    private SqlCriteria filter;
    private int position = -1;
    private Map<String, Object> current;

    private SyncStatusReader(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    public static SyncStatusReader open(BaseConnection connection, ConnectionOptions options) throws Exception {
        File file = new File(connection.getHelper().getCacheLocation(), STATUS_FILE);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        if (file.exists()) {
            try (Connection db = DriverManager.getConnection("jdbc:derby:" + file.getPath());
                    Statement st = db.createStatement();
                    ResultSet rs = st.executeQuery("SELECT * FROM " + STATUS_TABLE)) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> row = new HashMap<String, Object>();
                    for (int i = 1; i <= md.getColumnCount(); i++)
                        row.put(md.getColumnLabel(i).toLowerCase(), rs.getObject(i));
                    rows.add(row);
                }
            } catch (java.sql.SQLException ex) {
                throw new JsonException("SyncStatus", ErrorFactory.format(
                        "Failed to read the replication status from [{0}]: {1}", new Object[] { file.getPath(), ex.getMessage() }), ex);
            }
        }
        return new SyncStatusReader(rows);
    }

    public void setFilter(SqlCriteria filter) {
        this.filter = filter;
    }

    /**
     * Moves to the next row the filter keeps.
     */
    public boolean next() throws Exception {
        while (++position < rows.size()) {
            Map<String, Object> row = rows.get(position);
            if (filter == null || filter.matches(lookup(row))) {
                current = row;
                return true;
            }
        }
        current = null;
        return false;
    }

    private static ValueLookup lookup(Map<String, Object> row) {
        return new ValueLookup() {
            @Override
            public String lookup(String name) {
                Object v = name == null ? null : row.get(name.toLowerCase());
                return v == null ? null : v.toString();
            }

            @Override
            public String[] getValues() {
                List<String> values = new ArrayList<String>();
                for (Object v : row.values())
                    values.add(v == null ? null : v.toString());
                return values.toArray(new String[values.size()]);
            }
        };
    }

    private String text(String column) {
        Object v = current == null ? null : current.get(column.toLowerCase());
        return v == null ? null : v.toString();
    }

    private DateValue time(String column) {
        Object v = current == null ? null : current.get(column.toLowerCase());
        if (v instanceof Timestamp)
            return new DateValue(new java.util.Date(((Timestamp) v).getTime()));
        if (v instanceof java.util.Date)
            return new DateValue((java.util.Date) v);
        return null;
    }

    public String getReplicateId() {
        return text("ReplicateId");
    }

    public String getQuery() {
        return text("Query");
    }

    public String getSource() {
        return text("Source");
    }

    public String getDestination() {
        return text("Destination");
    }

    public String getOther() {
        return text("Other");
    }

    public DateValue getLastModTime() {
        return time("LastModTime");
    }

    public DateValue getLastRunTime() {
        return time("LastRunTime");
    }

    public long getAffectedRows() {
        Object v = current == null ? null : current.get("affectedrows");
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    public String getInfo() {
        return text("Info");
    }

    public String getStatus() {
        return text("Status");
    }
}
