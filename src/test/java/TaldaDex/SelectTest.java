package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import de.bwaldvogel.mongo.bson.BsonTimestamp;
import de.bwaldvogel.mongo.bson.ObjectId;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.time.Instant;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * SELECT from a collection through Statement and PreparedStatement, read through ResultSet.
 */
class SelectTest extends StandInTest {
    @BeforeAll
    static void data() {
        insert("people",
                doc("_id", new ObjectId(), "name", "Ann", "age", 31, "score", 2.5, "active", true,
                        "born", Instant.ofEpochMilli(0L), "address", doc("city", "Oslo", "zip", "0150"), "tags", Arrays.asList("a", "b")),
                doc("_id", new ObjectId(), "name", "Bob", "age", 40, "score", 4.0, "active", false,
                        "born", Instant.ofEpochMilli(86400000L), "address", doc("city", "Rome", "zip", "00100"), "tags", Arrays.asList("c")),
                doc("_id", new ObjectId(), "name", "Cid", "age", null, "score", 1.0, "active", true,
                        "born", Instant.ofEpochMilli(0L), "address", doc("city", "Lima", "zip", "15001"), "tags", Arrays.asList()));
        for (int i = 0; i < 250; i++)
            insert("many", doc("n", i));
    }

    @Test
    void selectsColumnsByIndexAndLabel() throws Exception {
        try (Connection conn = connect();
             Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT name, age, [address.city] FROM people ORDER BY name")) {
            ResultSetMetaData md = rs.getMetaData();
            assertEquals(3, md.getColumnCount());
            assertEquals("name", md.getColumnLabel(1));
            assertEquals("address.city", md.getColumnLabel(3));
            assertTrue(rs.next());
            assertEquals("Ann", rs.getString(1));
            assertEquals(31, rs.getInt("age"));
            assertEquals("Oslo", rs.getString("address.city"));
            assertTrue(rs.next());
            assertTrue(rs.next());
            assertEquals("Cid", rs.getString("name"));
            assertEquals(0, rs.getInt("age"));
            assertTrue(rs.wasNull());
            assertFalse(rs.next());
        }
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            assertTrue(st.execute("SELECT name FROM people WHERE age = 40"));
            ResultSet rs = st.getResultSet();
            assertEquals("name", rs.getMetaData().getColumnLabel(1));
            assertTrue(rs.next());
            assertEquals("Bob", rs.getString(1));
        }
    }

    @Test
    void selectStarFlattensDocumentsAndConvertsValues() throws Exception {
        try (Connection conn = connect();
             PreparedStatement ps = conn.prepareStatement("SELECT * FROM people WHERE name = ?")) {
            ps.setString(1, "Bob");
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                Set<String> names = new HashSet<String>();
                for (int i = 1; i <= md.getColumnCount(); i++)
                    names.add(md.getColumnName(i));
                assertTrue(names.containsAll(Arrays.asList("_id", "name", "age", "score", "active", "born", "address.city", "address.zip")), names.toString());
                assertEquals(Types.INTEGER, md.getColumnType(rs.findColumn("age")));
                assertTrue(rs.next());
                assertEquals(24, rs.getString("_id").length());
                assertEquals(4.0, rs.getDouble("score"));
                assertFalse(rs.getBoolean("active"));
                assertEquals(86400000L, rs.getTimestamp("born").getTime());
                assertEquals("00100", rs.getString("address.zip"));
                assertFalse(rs.next());
            }
        }
        try (Connection conn = connect("FlattenObjects", "false");
             ResultSet rs = conn.createStatement().executeQuery("SELECT address FROM people WHERE name = 'Ann'")) {
            assertTrue(rs.next());
            assertTrue(rs.getString(1).contains("Oslo"), rs.getString(1));
        }
        try (Connection conn = connect("FlattenArrays", "2");
             ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM people WHERE name = 'Ann'")) {
            assertTrue(rs.next());
            assertEquals("a", rs.getString("tags.0"));
            assertEquals("b", rs.getString("tags.1"));
        }
        // a BSON timestamp reads as its seconds (the high half), not seconds plus increment
        insert("stamps", doc("ts", new BsonTimestamp(Instant.ofEpochSecond(1000), 5)));
        try (Connection conn = connect();
             ResultSet rs = conn.createStatement().executeQuery("SELECT ts FROM stamps")) {
            assertTrue(rs.next());
            assertEquals(1000000L, rs.getTimestamp(1).getTime());
        }
    }

    @Test
    void readsEveryBatchAndCapsRowsAtMaxRows() throws Exception {
        try (Connection conn = connect("BatchSize", "40")) {
            assertEquals(250, count(conn.createStatement().executeQuery("SELECT n FROM many")));
        }
        try (Connection conn = connect("MaxRows", "30")) {
            assertEquals(30, count(conn.createStatement().executeQuery("SELECT * FROM many")));
        }
        try (Connection conn = connect()) {
            Statement st = conn.createStatement();
            st.setMaxRows(7);
            assertEquals(7, count(st.executeQuery("SELECT * FROM many")));
        }
    }

    private static int count(ResultSet rs) throws SQLException {
        int n = 0;
        while (rs.next())
            n++;
        rs.close();
        return n;
    }

    @Test
    void reportsMissingCollectionsAndBadSql() throws Exception {
        try (Connection conn = connect()) {
            SQLException missing = assertThrows(SQLException.class,
                    () -> conn.createStatement().executeQuery("SELECT * FROM nosuchcollection"));
            assertTrue(missing.getMessage().contains("nosuchcollection"), missing.getMessage());
            assertThrows(SQLException.class, () -> conn.createStatement().executeQuery("SELECT name FROM people WHERE"));
        }
    }

    @Test
    void unwrapsToItselfAndRefusesUnsupportedCalls() throws Exception {
        try (Connection conn = connect();
             PreparedStatement ps = conn.prepareStatement("SELECT name FROM people WHERE name = ?");
             ResultSet rs = conn.createStatement().executeQuery("SELECT name FROM people")) {
            assertSame(conn, conn.unwrap(Connection.class));
            assertTrue(conn.getMetaData().isWrapperFor(DatabaseMetaData.class));
            assertSame(rs, rs.unwrap(ResultSet.class));
            assertFalse(rs.getMetaData().isWrapperFor(Connection.class));
            assertNotNull(ps.getParameterMetaData().unwrap(ParameterMetaData.class));
            assertThrows(SQLException.class, () -> rs.unwrap(Connection.class));
            assertThrows(SQLFeatureNotSupportedException.class, conn::createBlob);
            assertThrows(SQLFeatureNotSupportedException.class, () -> ps.setArray(1, null));
            assertTrue(rs.next());
            assertThrows(SQLFeatureNotSupportedException.class, () -> rs.getBlob(1));
        }
    }
}
