package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * REPLICATE, CACHE, AutoCache and Offline through the driver, with the cache database (embedded
 * Derby, or SQLite) in a temporary folder; the cached rows are read back from that database.
 */
class CacheTest extends StandInTest {
    static File folder;

    @BeforeAll
    static void folder() throws Exception {
        folder = Files.createTempDirectory("cache").toFile();
        System.setProperty("derby.stream.error.file", new File(folder, "derby.log").getPath());
    }

    static String derby(String name) {
        return "jdbc:derby:" + new File(folder, name).getPath();
    }

    /** The rows of a query on a cache database, each as its values joined with "|". */
    static List<String> rows(String url, String sql) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection db = DriverManager.getConnection(url); Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    sb.append(i > 1 ? "|" : "").append(rs.getObject(i));
                rows.add(sb.toString());
            }
        }
        return rows;
    }

    static int update(String sql, String... settings) throws Exception {
        try (Connection conn = connect(settings); Statement st = conn.createStatement()) {
            return st.executeUpdate(sql);
        }
    }

    @Test
    void replicatesTablesAndThenOnlyChangedRows() throws Exception {
        insert("orders", doc("_id", 1, "item", "a", "qty", 1, "updated", Instant.ofEpochMilli(1000000L)),
                doc("_id", 2, "item", "b", "qty", 5, "updated", Instant.ofEpochMilli(2000000L)));
        DriverDefaults.defaults.set(ConfigKey.ReplicationTimeCheckColumns, (Object) "updated");
        try {
            assertEquals(2, update("REPLICATE orders", "CacheLocation", folder.getPath()));
            assertEquals(List.of("1|a|1", "2|b|5"), rows(derby("cache.db"), "SELECT \"_id\", \"item\", \"qty\" FROM \"orders\" ORDER BY 1"));
            assertEquals(List.of("S|2|" + new Timestamp(2000000L)),
                    rows(derby("cdata_sync_status.db"), "SELECT STATUS, AFFECTEDROWS, LASTMODTIME FROM SYNC_STATUS WHERE DESTINATION = '[orders]'"));

            insert("orders", doc("_id", 3, "item", "c", "qty", 9, "updated", Instant.ofEpochMilli(3000000L)));
            assertEquals(3, update("REPLICATE orders WITH StatusOnly = true, IgnoreStatus = true", "CacheLocation", folder.getPath()));
            assertEquals(1, update("REPLICATE orders", "CacheLocation", folder.getPath()));
            assertEquals(3, rows(derby("cache.db"), "SELECT * FROM \"orders\"").size());

            // Three 20-minute chunks from the start date to the end date.
            insert("events", doc("_id", 1, "updated", Instant.parse("1970-01-01T00:10:00Z")),
                    doc("_id", 2, "updated", Instant.parse("1970-01-01T00:30:00Z")), doc("_id", 3, "updated", Instant.parse("1970-01-01T00:50:00Z")));
            assertEquals(3, update("REPLICATE events WITH ReplicateStartDate = '1970-01-01T00:00:00Z', ReplicateEndDate = '1970-01-01T01:00:00Z',"
                    + " ReplicateInterval = 20", "CacheLocation", folder.getPath()));
            assertEquals(List.of("3|" + new Timestamp(3600000L)),
                    rows(derby("cdata_sync_status.db"), "SELECT AFFECTEDROWS, LASTMODTIME FROM SYNC_STATUS WHERE DESTINATION = '[events]'"));
        } finally {
            DriverDefaults.defaults.set(ConfigKey.ReplicationTimeCheckColumns, (Object) null);
        }
        assertEquals(2, update("REPLICATE [big_orders] SELECT item, qty FROM orders WHERE qty > 2", "CacheLocation", folder.getPath()));
        assertEquals(List.of("b|5", "c|9"), rows(derby("cache.db"), "SELECT * FROM \"big_orders\" ORDER BY 1"));
    }

    @Test
    void skipsTableLockedByAnotherReplication() throws Exception {
        insert("stock", doc("_id", 1, "n", 1));
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        Thread other = new Thread(() -> {
            try {
                LockHandle lock = LockManager.acquire("[stock]", LockScope.THREAD_LEVEL);
                held.countDown();
                done.await();
                lock.release();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        other.start();
        held.await();
        assertEquals(0, update("REPLICATE stock", "CacheLocation", folder.getPath()));
        done.countDown();
        other.join();
        assertEquals(1, update("REPLICATE stock", "CacheLocation", folder.getPath()));
        assertEquals(List.of("1|1"), rows(derby("cache.db"), "SELECT * FROM \"stock\""));
    }

    @Test
    void cachesAndAnswersFromTheCache() throws Exception {
        insert("books", doc("_id", 1, "title", "X", "price", 2.5), doc("_id", 2, "title", "Y", "price", 4.0));
        assertEquals(2, update("CACHE books", "CacheLocation", folder.getPath()));
        assertEquals(List.of("1|X|2.5", "2|Y|4.0"), rows(derby("cache.db"), "SELECT * FROM \"books\" ORDER BY 1"));

        insert("books", doc("_id", 3, "title", "Z", "price", 9.0));
        assertEquals(2, count("books", "AutoCache", "true", "CacheLocation", folder.getPath(), "CacheTolerance", "3600"));
        assertEquals(3, count("books", "AutoCache", "true", "CacheLocation", folder.getPath(), "CacheTolerance", "0"));
        assertEquals(3, rows(derby("cache.db"), "SELECT * FROM \"books\"").size());

        Properties p = new Properties();
        p.setProperty("CacheLocation", folder.getPath());
        p.setProperty("Offline", "true");
        try (Connection conn = DriverManager.getConnection("jdbc:mongodb:Server=127.0.0.1;Port=1;Database=test", p);
             Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT title, price FROM books WHERE price > 3 ORDER BY title")) {
            assertTrue(rs.next());
            assertEquals("Y", rs.getString("title"));
            assertTrue(rs.next());
            assertEquals(9.0, rs.getDouble(2));
            assertFalse(rs.next());
        }
    }

    @Test
    void keepsMetadataInTheCache() throws Exception {
        insert("gadgets", doc("_id", 1, "name", "g", "weight", 3.5));
        String own = new File(folder, "meta").getPath();
        try (Connection conn = connect("CacheMetadata", "true", "CacheLocation", own)) {
            assertEquals(List.of("_id", "name", "weight"), columns(conn));
        }
        assertEquals(3, rows("jdbc:derby:" + own + File.separator + "cache.db", "SELECT * FROM CACHED_METADATA WHERE TABLENAME = 'gadgets'").size());
        Properties p = new Properties();
        p.setProperty("CacheLocation", own);
        p.setProperty("CacheMetadata", "true");
        p.setProperty("Offline", "true");
        try (Connection conn = DriverManager.getConnection("jdbc:mongodb:Server=127.0.0.1;Port=1;Database=test", p)) {
            assertEquals(List.of("_id", "name", "weight"), columns(conn));
        }
    }

    static List<String> columns(Connection conn) throws Exception {
        List<String> names = new ArrayList<String>();
        try (ResultSet rs = conn.getMetaData().getColumns(null, null, "gadgets", null)) {
            while (rs.next())
                names.add(rs.getString("COLUMN_NAME"));
        }
        return names;
    }

    static int count(String table, String... settings) throws Exception {
        try (Connection conn = connect(settings); Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + table)) {
            assertTrue(rs.next());
            return rs.getInt(1);
        }
    }

    @Test
    void followsSourceSchemaChanges() throws Exception {
        String own = new File(folder, "shop").getPath();
        String cache = "jdbc:derby:" + own + File.separator + "cache.db";
        insert("shop", doc("_id", 1, "a", "x"));
        assertEquals(1, update("REPLICATE shop", "CacheLocation", own, "SchemaCacheDuration", "0"));

        insert("shop", doc("_id", 2, "a", "y", "c", 7));
        assertEquals(2, update("REPLICATE shop", "CacheLocation", own, "SchemaCacheDuration", "0"));
        assertEquals(List.of("1|x|null", "2|y|7"), rows(cache, "SELECT \"_id\", \"a\", \"c\" FROM \"shop\" ORDER BY 1"));

        insert("shop", doc("_id", 3, "a", "z", "d", true));
        SQLException e = assertThrows(SQLException.class, () -> update("REPLICATE shop WITH AlterSchema = false",
                "CacheLocation", own, "SchemaCacheDuration", "0"));
        assertTrue(e.getMessage().contains("The table schema has been modified"), e.getMessage());

        assertEquals(3, update("REPLICATE shop WITH AlterSchema = false, DropTable = true", "CacheLocation", own,
                "SchemaCacheDuration", "0", "CacheOptions", "BackupTable"));
        assertEquals(List.of("3|z|true"), rows(cache, "SELECT \"_id\", \"a\", \"d\" FROM \"shop\" WHERE \"d\" IS NOT NULL"));
        assertEquals(List.of(), rows(cache, "SELECT TABLENAME FROM SYS.SYSTABLES WHERE TABLENAME LIKE 'shop(%'"));
    }

    @Test
    void reportsCacheThatCannotBeOpened() throws Exception {
        insert("pens", doc("_id", 1));
        SQLException e = assertThrows(SQLException.class,
                () -> update("REPLICATE pens", "CacheDriver", "org.apache.derby.jdbc.EmbeddedDriver", "CacheLocation", folder.getPath()));
        assertEquals("The connection string to the cache was not configured. Set this with the CacheConnection property.", e.getMessage());
        e = assertThrows(SQLException.class, () -> update("REPLICATE pens", "CacheDriver", "org.apache.derby.jdbc.EmbeddedDriver",
                "CacheConnection", derby("missing")));
        assertTrue(e.getMessage().startsWith("Unable to open the cache database"), e.getMessage());
        e = assertThrows(SQLException.class, () -> update("REPLICATE pens", "CacheDriver", "org.example.NoDriver", "CacheConnection", "jdbc:none:x"));
        assertEquals("The cache driver [org.example.NoDriver] was not found.", e.getMessage());
    }

    @Test
    void cachesIntoSqlite() throws Exception {
        insert("cds", doc("_id", 1, "title", "P", "year", 1990), doc("_id", 2, "title", "Q", "year", 2001));
        String sqlite = "jdbc:sqlite:" + new File(folder, "cache.sqlite").getPath();
        assertEquals(2, update("REPLICATE cds", "CacheDriver", "org.sqlite.JDBC", "CacheConnection", sqlite, "CacheLocation", folder.getPath(),
                "SchemaCacheDuration", "0"));
        assertEquals(List.of("1|P|1990", "2|Q|2001"), rows(sqlite, "SELECT * FROM cds ORDER BY 1"));

        insert("cds", doc("_id", 3, "title", "R", "year", 2010, "label", "L"));
        assertEquals(3, update("REPLICATE cds", "CacheDriver", "org.sqlite.JDBC", "CacheConnection", sqlite, "CacheLocation", folder.getPath(),
                "SchemaCacheDuration", "0"));
        assertEquals(List.of("3|L"), rows(sqlite, "SELECT _id, label FROM cds WHERE label IS NOT NULL"));

        try (Connection conn = connect("CacheDriver", "org.sqlite.JDBC", "CacheConnection", sqlite, "Offline", "true");
             Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT title FROM cds WHERE year > 2000 ORDER BY title")) {
            assertTrue(rs.next());
            assertEquals("Q", rs.getString(1));
            assertTrue(rs.next());
            assertEquals("R", rs.getString(1));
            assertFalse(rs.next());
        }
    }
    @Test
    void reportsTheFailedRowsOwnError() throws Exception {
        insert("people", doc("_id", 1, "name", "Ann", "age", 25), doc("_id", 2, "name", "Bob", "age", 40));
        String own = new File(folder, "people").getPath();
        assertEquals(2, update("REPLICATE people", "CacheLocation", own));
        SQLException e = assertThrows(SQLException.class, () -> update("CACHE SELECT name FROM people WHERE age < 30", "CacheLocation", own));
        // Derby's own message, not that of the SYS_SQLINFO query REPLICATE tried and ignored
        assertTrue(e.getMessage().matches("(?s)Failed to cache row \\[1\\] Column '_id' +cannot accept a NULL value.*"), e.getMessage());
    }
}
