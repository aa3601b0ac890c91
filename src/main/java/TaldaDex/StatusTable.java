package TaldaDex;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The replication status (sys_syncstatus): one row per replicated query in the SYNC_STATUS table
 * of its own database, by default the Derby database cdata_sync_status.db in the cache location
 * (CacheStatusProvider and CacheStatusConnection name another). A row holds the query, its source
 * and target tables, the time of the latest copied row (LastModTime), when the last run started
 * (LastRunTime), the rows it affected, its message and its status (S or E).
 */
class StatusTable {
    static final String TABLE = "SYNC_STATUS";
    private final String url;
    private final String cache;
    private Row loaded;

    private static final class Row {
        Timestamp lastModTime;
        Timestamp lastRunTime;
    }

    private StatusTable(String url, String cache) {
        this.url = url;
        this.cache = cache;
    }

    public static StatusTable open(ReplicationContext provider, ReplicateOptions options) throws Exception {
        String driver = provider.getSetting("CacheStatusProvider");
        String url = provider.getSetting("CacheStatusConnection");
        if (ByteCodec.isEmpty(url)) {
            File folder = new File(provider.getCacheLocation());
            folder.mkdirs();
            driver = ReplicateCommand.DRIVER_CLASS_NAME;
            url = "jdbc:derby:" + new File(folder, ReplicateCommand.SYNC_STATUS_DB_FILE).getPath() + ";create=true";
        }
        if (!ByteCodec.isEmpty(driver))
            Class.forName(driver);
        StatusTable table = new StatusTable(url, provider.getSession().getHelper().getCacheConnection());
        try (Connection db = table.connect()) {
            if (!MetadataStore.exists(db, TABLE)) {
                try (Statement st = db.createStatement()) {
                    st.executeUpdate("CREATE TABLE " + TABLE + " (REPLICATEID VARCHAR(64) NOT NULL PRIMARY KEY, QUERY VARCHAR(32000),"
                            + " SOURCE VARCHAR(1000), DESTINATION VARCHAR(1000), OTHER VARCHAR(1000), LASTMODTIME TIMESTAMP,"
                            + " LASTRUNTIME TIMESTAMP, AFFECTEDROWS BIGINT, INFO VARCHAR(32000), STATUS VARCHAR(10))");
                }
            }
        } catch (SQLException e) {
            throw new JsonException("CacheException", ErrorFactory.format("Unable to open the replication status table [{0}]: {1}",
                    new Object[] { url, e.getMessage() }), e);
        }
        return table;
    }

    private Connection connect() throws SQLException {
        return DriverManager.getConnection(url);
    }

    /**
     * The key of a replicated query: a digest of the cache database, its target table and its
     * SELECT.
     */
    String idOf(ReplicateStatement statement) throws Exception {
        String text = cache + "|" + statement.getTable().getDisplayName().toLowerCase() + "|"
                + (statement.getSourceStatement() == null ? "" : statement.getSourceStatement().toSql());
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        return new String(Strings.encodeHex(digest, false), StandardCharsets.US_ASCII);
    }

    /**
     * Reads the status row of the query (none when it never ran).
     */
    public void load(ReplicateStatement statement) throws Exception {
        loaded = null;
        try (Connection db = connect();
                PreparedStatement st = db.prepareStatement("SELECT LASTMODTIME, LASTRUNTIME FROM " + TABLE + " WHERE REPLICATEID = ?")) {
            st.setString(1, idOf(statement));
            try (ResultSet rs = st.executeQuery()) {
                if (rs.next()) {
                    loaded = new Row();
                    loaded.lastModTime = rs.getTimestamp(1);
                    loaded.lastRunTime = rs.getTimestamp(2);
                }
            }
        }
    }

    public boolean hasStatus() {
        return loaded != null;
    }

    /**
     * When the loaded query last ran, or null.
     */
    public DateValue getLastModified() {
        return loaded == null ? null : toDate(loaded.lastRunTime);
    }

    /**
     * The time of the latest row the loaded query copied, or null.
     */
    public DateValue getLastRecord() {
        return loaded == null ? null : toDate(loaded.lastModTime);
    }

    public DateValue getLastMaxTime() {
        return getLastRecord();
    }

    public DateValue getLastTime() {
        return getLastModified();
    }

    private static DateValue toDate(Timestamp t) {
        return t == null ? null : new DateValue(new java.util.Date(t.getTime()));
    }

    /**
     * The columns of the status table.
     */
    public TableInfo getStatusRecord() throws Exception {
        List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
        try (Connection db = connect(); Statement st = db.createStatement();
                ResultSet rs = st.executeQuery("SELECT * FROM " + TABLE + " WHERE 1 = 0")) {
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                columns.add(new ColumnDefinition(rs.getMetaData().getColumnLabel(i), rs.getMetaData().getColumnType(i), 0));
        }
        return new TableInfo(columns.toArray(new ColumnDefinition[0]));
    }

    /**
     * Writes the outcome of a run of the query. A null end time keeps the time of the latest row
     * copied before.
     */
    public void record(ReplicateStatement statement, DateValue endTime, DateValue started, String status, String message,
            int affected, String other) throws Exception {
        String id = idOf(statement);
        Timestamp end = endTime == null ? null : new Timestamp(endTime.toDate().getTime());
        Timestamp start = started == null ? null : new Timestamp(started.toDate().getTime());
        String source = statement.getSourceStatement() == null ? statement.getTable().getDisplayName()
                : statement.getSourceStatement().getTable().getDisplayName();
        try (Connection db = connect()) {
            int updated;
            try (PreparedStatement st = db.prepareStatement("UPDATE " + TABLE + " SET QUERY = ?, SOURCE = ?, DESTINATION = ?, OTHER = ?,"
                    + " LASTMODTIME = COALESCE(CAST(? AS TIMESTAMP), LASTMODTIME), LASTRUNTIME = ?, AFFECTEDROWS = ?, INFO = ?, STATUS = ? WHERE REPLICATEID = ?")) {
                bind(st, statement, source, other, end, start, affected, message, status);
                st.setString(10, id);
                updated = st.executeUpdate();
            }
            if (updated == 0) {
                try (PreparedStatement st = db.prepareStatement("INSERT INTO " + TABLE + " (QUERY, SOURCE, DESTINATION, OTHER, LASTMODTIME,"
                        + " LASTRUNTIME, AFFECTEDROWS, INFO, STATUS, REPLICATEID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                    bind(st, statement, source, other, end, start, affected, message, status);
                    st.setString(10, id);
                    st.executeUpdate();
                }
            }
        }
    }

    private void bind(PreparedStatement st, ReplicateStatement statement, String source, String other, Timestamp end,
            Timestamp start, int affected, String message, String status) throws SQLException {
        st.setString(1, clip(statement.toSql(), 32000));
        st.setString(2, clip(source, 1000));
        st.setString(3, clip(statement.getTable().getDisplayName(), 1000));
        st.setString(4, clip(other, 1000));
        st.setTimestamp(5, end);
        st.setTimestamp(6, start);
        st.setLong(7, affected);
        st.setString(8, clip(message, 32000));
        st.setString(9, status);
    }

    private static String clip(String text, int length) {
        return text == null || text.length() <= length ? text : text.substring(0, length);
    }
}
