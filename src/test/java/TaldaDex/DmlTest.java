package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.bson.ObjectId;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/**
 * INSERT, UPDATE, DELETE and batches through Statement and PreparedStatement, seen in the stand-in
 * and read back with SELECT.
 */
class DmlTest extends StandInTest {
    static List<Document> stored(String collection) {
        return backend.resolveDatabase("test").resolveCollection(collection, false).queryAllAsStream()
                .collect(Collectors.toList());
    }

    /**
     * The rows of a SELECT, one "a|b|..." string per row.
     */
    static List<String> select(Connection conn, String sql) throws Exception {
        try (Statement st = conn.createStatement()) {
            return rows(st, sql);
        }
    }

    @Test
    void insertWritesSubDocumentsAndReportsTheGeneratedId() throws Exception {
        try (Connection conn = connect("Other", "GenerateId=true"); Statement st = conn.createStatement()) {
            assertEquals(1, st.executeUpdate(
                    "INSERT INTO ins (name, [address.city], [address.zip], age) VALUES ('Ann', 'Oslo', '0150', 31)"));
            String id;
            try (ResultSet keys = st.getGeneratedKeys()) {
                assertTrue(keys.next());
                id = keys.getString("_id");
                assertEquals("true", keys.getString("Success"));
                assertFalse(keys.next());
            }
            List<Document> docs = stored("ins");
            assertEquals(1, docs.size());
            assertEquals(new ObjectId(id), docs.get(0).get("_id"));
            assertEquals(new Document("city", "Oslo").append("zip", "0150"), docs.get(0).get("address"));
            assertEquals(List.of("Oslo|31"), select(conn, "SELECT [address.city], age FROM ins WHERE name = 'Ann'"));
            // a table named with its database is written there
            assertEquals(1, st.executeUpdate("INSERT INTO otherdb.ins (name) VALUES ('Bo')"));
            assertEquals(List.of("Bo"), select(conn, "SELECT name FROM otherdb.ins"));
        }
    }

    @Test
    void updateAndDeleteChangeOnlyTheMatchingDocuments() throws Exception {
        insert("upd", doc("_id", "a", "n", 1, "grp", "x"), doc("_id", "b", "n", 2, "grp", "x"),
                doc("_id", "c", "n", 3, "grp", "y"));
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            assertEquals(2, st.executeUpdate("UPDATE upd SET grp = 'z' WHERE grp = 'x'"));
            assertEquals(1, st.executeUpdate("DELETE FROM upd WHERE n = 3"));
            assertEquals(0, st.executeUpdate("DELETE FROM upd WHERE n = 99"));
            assertEquals(List.of("a|1|z", "b|2|z"), select(conn, "SELECT _id, n, grp FROM upd ORDER BY _id"));
        }
    }

    @Test
    void updateInsertsTheMissingDocumentWithTheUpsertSetting() throws Exception {
        try (Connection conn = connect("Other", "Upsert=true"); Statement st = conn.createStatement()) {
            assertEquals(1, st.executeUpdate("UPDATE ups SET n = 5 WHERE name = 'new'"));
            assertEquals(List.of("new|5"), select(conn, "SELECT name, n FROM ups"));
        }
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            assertEquals(0, st.executeUpdate("UPDATE ups SET n = 6 WHERE name = 'other'"));
            assertEquals(List.of("new|5"), select(conn, "SELECT name, n FROM ups"));
        }
    }

    @Test
    void sysIdentityAnswersTheLastChange() throws Exception {
        insert("ident", doc("_id", "D1", "code", "north"));
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            st.executeUpdate("INSERT INTO ident (_id, code) VALUES ('D2', 'south')");
            assertEquals(List.of("D2|null|INSERTED|null"), select(conn, "SELECT * FROM sys_identity"));
            // an update or delete is sent as a filter: the keys it changed are not known
            st.executeUpdate("UPDATE ident SET code = 'x' WHERE _id = 'D1'");
            assertEquals(List.of("null|null|UPDATED|null"), select(conn, "SELECT * FROM sys_identity"));
            st.executeUpdate("DELETE FROM ident WHERE _id = 'D2'");
            assertEquals(List.of("null|null|DELETED|null"), select(conn, "SELECT * FROM sys_identity"));
            st.executeUpdate("UPSERT INTO ident (_id, code) VALUES ('D1', 'y')");
            assertEquals(List.of("D1|null|UPSERTED|null"), select(conn, "SELECT * FROM sys_identity"));
            st.executeUpdate("UPSERT INTO ident (_id, code) VALUES ('D3', 'z')");
            assertEquals(List.of("D3|null|UPSERTED|null"), select(conn, "SELECT * FROM sys_identity"));
        }
    }

    @Test
    void statementBatchGivesACountPerStatement() throws Exception {
        insert("bat", doc("_id", "a", "n", 1), doc("_id", "b", "n", 2));
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            st.addBatch("INSERT INTO bat (_id, n) VALUES ('c', 3)");
            st.addBatch("DELETE FROM bat WHERE _id = 'a'");
            st.addBatch("UPDATE bat SET n = 20 WHERE _id = 'b'");
            st.addBatch("INSERT INTO bat (_id, n) VALUES ('d', 4)");
            st.addBatch("UPSERT INTO bat (_id, n) VALUES ('e', 5)");
            assertArrayEquals(new int[] { 1, 1, 1, 1, 1 }, st.executeBatch());
            assertEquals(List.of("b|20", "c|3", "d|4", "e|5"), select(conn, "SELECT _id, n FROM bat ORDER BY _id"));

            // a batched filter other than '=' joined by AND is refused, and nothing is changed
            for (String sql : new String[] { "DELETE FROM bat WHERE n > 4", "DELETE FROM bat WHERE NOT (_id = 'e')" }) {
                st.addBatch(sql);
                assertThrows(SQLException.class, st::executeBatch);
                st.clearBatch();
            }
            assertEquals(List.of("b|20", "c|3", "d|4", "e|5"), select(conn, "SELECT _id, n FROM bat ORDER BY _id"));
        }
    }

    @Test
    void preparedBatchesUpdateAndDeleteByKey() throws Exception {
        insert("pbat", doc("_id", "a", "v", "1"), doc("_id", "b", "v", "2"), doc("_id", "c", "v", "3"));
        try (Connection conn = connect()) {
            try (PreparedStatement ps = conn.prepareStatement("UPDATE pbat SET v = ? WHERE _id = ?")) {
                ps.setString(1, "10");
                ps.setString(2, "a");
                ps.addBatch();
                ps.setString(1, "20");
                ps.setString(2, "b");
                ps.addBatch();
                assertArrayEquals(new int[] { 1, 1 }, ps.executeBatch());
            }
            try (PreparedStatement ps = conn.prepareStatement("DELETE FROM pbat WHERE _id = ?")) {
                ps.setString(1, "c");
                ps.addBatch();
                assertArrayEquals(new int[] { 1 }, ps.executeBatch());
            }
            assertEquals(List.of("a|10", "b|20"), select(conn, "SELECT _id, v FROM pbat ORDER BY _id"));
        }
    }

    @Test
    void preparedDeleteRunsAgainWithNewValues() throws Exception {
        insert("pdel", doc("_id", "k3", "v", 1), doc("_id", "k4", "v", 2));
        try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement("DELETE FROM pdel WHERE _id = ?")) {
            int[] counts = new int[3];
            String[] keys = { "k3", "k4", "none" };
            for (int i = 0; i < keys.length; i++) {
                ps.setString(1, keys[i]);
                counts[i] = ps.executeUpdate();
            }
            assertArrayEquals(new int[] { 1, 1, 0 }, counts);
            assertTrue(stored("pdel").isEmpty());
        }
    }

    @Test
    void batchInsertsKeepNumberAndBooleanTypes() throws Exception {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO pb (name, qty, price) VALUES (?, ?, ?)")) {
                int[] qty = { 9, 20, 100 };
                for (int i = 0; i < qty.length; i++) {
                    ps.setString(1, "P" + (i + 1));
                    ps.setInt(2, qty[i]);
                    ps.setDouble(3, 1.5 + i);
                    ps.addBatch();
                }
                ps.executeBatch();
            }
            assertEquals(List.of("P2|2.5", "P3|3.5"), select(conn, "SELECT name, price FROM pb WHERE qty > 15 ORDER BY name"));
            st.addBatch("INSERT INTO nb (_id, x, f, b) VALUES ('c', 1, 1.5, true)");
            st.addBatch("INSERT INTO nb (_id, x, f, b) VALUES ('d', 20, 2.5, false)");
            st.executeBatch();
            assertEquals(List.of("d|20|2.5|false"), select(conn, "SELECT * FROM nb WHERE x > 3"));
            assertEquals(new Document("_id", "c").append("x", 1).append("f", 1.5).append("b", true), stored("nb").get(0));
        }
    }

    @Test
    void batchReportsADuplicateIdForItsRowOnly() throws Exception {
        try (Connection conn = connect();
             PreparedStatement ps = conn.prepareStatement("INSERT INTO dup (_id, name) VALUES (?, ?)")) {
            for (String[] row : new String[][] { { "p1", "A" }, { "p1", "B" }, { "p2", "C" } }) {
                ps.setString(1, row[0]);
                ps.setString(2, row[1]);
                ps.addBatch();
            }
            BatchUpdateException e = assertThrows(BatchUpdateException.class, ps::executeBatch);
            assertArrayEquals(new int[] { 1, Statement.EXECUTE_FAILED, 1 }, e.getUpdateCounts());
            // one insert command for the batch: the server names the failed document by its place
            assertTrue(e.getMessage().contains("index:1, code:11000"), e.getMessage());
            List<String> keys = new ArrayList<>();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                while (rs.next())
                    keys.add(rs.getString("_id") + "|" + rs.getString("Success") + "|" + rs.getString("ErrorStatusCode"));
            }
            assertEquals(List.of("p1|true|null", "p1|false|11000", "p2|true|null"), keys);
            assertEquals(List.of("p1|A", "p2|C"), select(conn, "SELECT _id, name FROM dup ORDER BY _id"));
        }
    }

    @Test
    void writeErrorsOfSingleStatementsAndUnwritableRows() throws Exception {
        insert("oid", doc("_id", new ObjectId(), "n", 1));
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            assertEquals(1, st.executeUpdate("INSERT INTO dup2 (_id) VALUES ('k')"));
            SQLException e = assertThrows(SQLException.class, () -> st.executeUpdate("INSERT INTO dup2 (_id) VALUES ('k')"));
            assertTrue(e.getMessage().contains("code:11000"), e.getMessage());
            assertEquals(1, stored("dup2").size());

            // a value the collection's _id type can't take fails its row; the others are written
            st.addBatch("INSERT INTO oid (n) VALUES (2)");
            st.addBatch("INSERT INTO oid (_id, n) VALUES ('not-an-id', 3)");
            st.addBatch("INSERT INTO oid (n) VALUES (4)");
            BatchUpdateException b = assertThrows(BatchUpdateException.class, st::executeBatch);
            assertArrayEquals(new int[] { 1, Statement.EXECUTE_FAILED, 1 }, b.getUpdateCounts());
            assertTrue(b.getMessage().contains("not-an-id"), b.getMessage());
            assertEquals(List.of("1", "2", "4"), select(conn, "SELECT n FROM oid ORDER BY n"));
        }
    }
    @Test
    void upsertInsertsOrUpdatesOnEveryPath() throws Exception {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            assertEquals(1, st.executeUpdate("UPSERT INTO toys (_id, name) VALUES ('t1', 'ball')"));
            assertEquals(1, st.executeUpdate("UPSERT INTO toys (_id, name) VALUES ('t1', 'kite')"));
            try (PreparedStatement ps = conn.prepareStatement("UPSERT INTO toys (_id, name) VALUES (?, ?)")) {
                ps.setString(1, "t2");
                ps.setString(2, "top");
                assertEquals(1, ps.executeUpdate());
            }
            st.addBatch("UPSERT INTO toys (_id, name) VALUES ('t2', 'yoyo')");
            st.addBatch("INSERT INTO toys (_id, name) VALUES ('t3', 'doll')");
            assertArrayEquals(new int[] { 1, 1 }, st.executeBatch());
            assertEquals(List.of("t1|kite", "t2|yoyo", "t3|doll"), select(conn, "SELECT _id, name FROM toys ORDER BY _id"));
        }
    }

    @Test
    void preparedInsertTypesNewColumnsByTheBoundValue() throws Exception {
        try (Connection conn = connect()) {
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO stock (_id, qty) VALUES (?, ?)")) {
                for (int qty : new int[] { 9, 20, 100 }) {
                    ps.setString(1, "s" + qty);
                    ps.setInt(2, qty);
                    assertEquals(1, ps.executeUpdate());
                }
            }
            assertEquals(List.of("s100|100", "s20|20"), select(conn, "SELECT _id, qty FROM stock WHERE qty > 15 ORDER BY _id"));
        }
    }

    @Test
    void insertCastsADateOnATopLevelColumn() throws Exception {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            assertEquals(1, st.executeUpdate("INSERT INTO ev (name, at) VALUES ('n', CAST('2024-02-28 10:15:30' AS datetime))"));
            try (ResultSet rs = st.executeQuery("SELECT at FROM ev")) {
                assertTrue(rs.next());
                assertEquals(java.sql.Types.TIMESTAMP, rs.getMetaData().getColumnType(1));
                assertEquals(java.sql.Timestamp.valueOf("2024-02-28 10:15:30"), rs.getTimestamp(1));
            }
        }
    }
}
