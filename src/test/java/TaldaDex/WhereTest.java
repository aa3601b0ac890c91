package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.ServerVersion;
import de.bwaldvogel.mongo.backend.QueryResult;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.wire.message.MongoQuery;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletionStage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WHERE, ORDER BY, LIMIT and parameters: each condition runs once as the server's find filter and
 * once evaluated by the driver (OR 1 = 0, which the server can't run, keeps the whole condition
 * in the driver), and both give the same rows. The stand-in records the queries it gets.
 */
class WhereTest extends StandInTest {
    static MongoQuery last;

    @BeforeAll
    static void data() throws Exception {
        server.shutdownNow();
        backend = new MemoryBackend() {
            @Override
            public CompletionStage<QueryResult> handleQueryAsync(MongoQuery query) {
                last = query;
                return super.handleQueryAsync(query);
            }
        };
        backend.version(ServerVersion.MONGO_3_6);
        server = new MongoServer(backend);
        url = "jdbc:mongodb:Server=127.0.0.1;Port=" + server.bind().getPort() + ";Database=test";
        insert("w",
                doc("_id", 1, "name", "Ann", "age", 31, "score", 2.5, "g", 1, "a", doc("b", 1, "c", "x"), "born", Instant.ofEpochMilli(0L)),
                doc("_id", 2, "name", "Bob", "age", 40, "score", 4.0, "g", 2, "a", doc("b", 2, "c", "y"), "born", Instant.ofEpochMilli(86400000L)),
                doc("_id", 3, "name", "Cid", "age", null, "score", 1.0, "g", 1, "a", doc("b", 3), "born", Instant.ofEpochMilli(2 * 86400000L)),
                doc("_id", 4, "name", "Dan", "age", 25, "score", 3.7, "g", 2, "a", doc("b", 4, "c", "z"), "born", Instant.ofEpochMilli(3 * 86400000L)));
        Instant noon = LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant();
        long day = 86400000L;
        insert("d", doc("_id", 1, "born", noon.minusMillis(7 * day)), doc("_id", 2, "born", noon),
                doc("_id", 3, "born", noon.plusMillis(2 * day)), doc("_id", 4, "born", noon.minusMillis(30 * day)));
        for (int d = 1; d <= 3; d++)
            insert("dd", doc("_id", d, "born", LocalDate.of(1970, 1, d).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant()));
        insert("t", doc("_id", 1, "s", "x", "i", 7, "l", 5000000000L, "d", 1.5, "b", true, "ts", Instant.ofEpochMilli(day), "bin", new byte[] { 1, 2 }),
                doc("_id", 2, "s", "y", "i", 8, "l", 6000000000L, "d", 2.5, "b", false, "ts", Instant.ofEpochMilli(2 * day), "bin", new byte[] { 3 }));
    }

    static List<Object> ids(String sql) throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return read(rs);
        }
    }

    static List<Object> read(ResultSet rs) throws SQLException {
        List<Object> ids = new ArrayList<Object>();
        while (rs.next())
            ids.add(rs.getInt(1));
        return ids;
    }

    /**
     * The filter of the last find the server got.
     */
    static Document filter() {
        Document q = last.getQuery();
        return q.containsKey("$query") ? (Document) q.get("$query") : q;
    }

    /**
     * The condition gives the expected rows both as the server's filter (which holds the text
     * shown) and evaluated by the driver (nothing sent).
     */
    static void bothPaths(String table, String condition, String sent, Integer... expected) throws Exception {
        List<Object> rows = Arrays.asList((Object[]) expected);
        assertEquals(rows, ids("SELECT _id FROM " + table + " WHERE " + condition + " ORDER BY _id"), condition);
        assertTrue(filter().toString().contains(sent), condition + " sent " + filter());
        assertEquals(rows, ids("SELECT _id FROM " + table + " WHERE (" + condition + ") OR 1 = 0 ORDER BY _id"), condition);
        assertTrue(filter().isEmpty(), condition + " sent " + filter());
    }

    @Test
    void conditionsRunOnTheServerAndInTheDriverAlike() throws Exception {
        bothPaths("w", "age = 31", "\"age\" : 31", 1);
        bothPaths("w", "score <> 2.5", "$ne", 2, 3, 4);
        bothPaths("w", "age < 31", "$lt", 4);
        bothPaths("w", "age <= 31", "$lte", 1, 4);
        bothPaths("w", "age > 31", "$gt", 2);
        bothPaths("w", "age >= 31", "$gte", 1, 2);
        bothPaths("w", "30 < age", "\"age\" : {\"$gt\" : 30}", 1, 2);
        bothPaths("w", "age > 25 AND score < 4", "$and", 1);
        bothPaths("w", "age = 25 OR name = 'Bob'", "$or", 2, 4);
        bothPaths("w", "NOT score > 3", "$nor", 1, 3);
        bothPaths("w", "age IN (25, 40)", "$in", 2, 4);
        bothPaths("w", "name NOT IN ('Ann', 'Bob')", "$not", 3, 4);
        bothPaths("w", "name LIKE 'B%'", "^B.*$", 2);
        bothPaths("w", "name LIKE '_an'", "^.an$", 4);
        bothPaths("w", "name LIKE 'Ann|Bob'", "$regex");
        bothPaths("w", "age IS NULL", "\"age\" : null", 3);
        bothPaths("w", "age IS NOT NULL", "$ne", 1, 2, 4);
        bothPaths("w", "score BETWEEN 2 AND 3.7", "$lte", 1, 4);
        bothPaths("w", "score NOT BETWEEN 2 AND 3.7", "$or", 2, 3);
        bothPaths("w", "[a.b] >= 3", "a.b", 3, 4);
        bothPaths("w", "a.c = 'y'", "a.c", 2);
        bothPaths("w", "[a.c] IS NULL", "a.c", 3);
        bothPaths("w", "born > '1970-01-02'", "born", 3, 4);
        bothPaths("w", "born BETWEEN '1970-01-02' AND '1970-01-03'", "$lte", 2, 3);
    }

    @Test
    void whatTheServerCantRunIsEvaluatedInTheDriver() throws Exception {
        String[][] pairs = {
                // evaluated in the driver, and a condition the server runs for the same rows
                { "TRUNCATE(score, 0) = 3", "score >= 3 AND score < 4" },
                { "score * 10 > age", "_id = 4" },
                { "NULLIF(name, 'Bob') IS NULL", "name = 'Bob' OR name IS NULL" },
                { "NULLIF(score, age) IS NOT NULL", "score IS NOT NULL" },
        };
        for (String[] pair : pairs) {
            List<Object> inDriver = ids("SELECT _id FROM w WHERE " + pair[0] + " ORDER BY _id");
            assertTrue(filter().isEmpty(), pair[0]);
            assertEquals(ids("SELECT _id FROM w WHERE " + pair[1] + " ORDER BY _id"), inDriver, pair[0]);
            assertFalse(filter().isEmpty(), pair[1]);
        }
        // CURDATE() is CURRENT_DATE(), the time of the run: today's row may fall on either side
        List<Object> before = ids("SELECT _id FROM d WHERE born < CURDATE() ORDER BY _id");
        assertTrue(filter().toString().contains("$lt"), filter().toString());
        assertEquals(before, ids("SELECT _id FROM d WHERE (born < CURDATE()) OR 1 = 0 ORDER BY _id"));
        assertTrue(before.containsAll(Arrays.asList(1, 4)) && !before.contains(3), before.toString());
        bothPaths("d", "born = TODAY()", "$gte", 2);
        bothPaths("d", "born = LAST_N_WEEKS(1)", "$gte", 1);
        bothPaths("d", "born <> TODAY()", "$or", 1, 3, 4);

        SQLException e = assertThrows(SQLException.class, () -> ids("SELECT _id FROM w WHERE TRUNCATE(name, 0) = 1"));
        assertTrue(e.getMessage().contains("is not a number"), e.getMessage());
        e = assertThrows(SQLException.class, () -> ids("SELECT _id FROM d WHERE born = LAST_N_WEEKS('x')"));
        assertTrue(e.getMessage().contains("must be a number"), e.getMessage());
    }

    @Test
    void dateColumnBoundsTakeWholeDays(@TempDir File dir) throws Exception {
        // the server's date/time column: the rows of 1970-01-01 and 01-02 (at 10:00), then 01-03
        assertEquals(Arrays.asList(1, 2), ids("SELECT _id FROM dd WHERE born < '1970-01-03' ORDER BY _id"));
        assertEquals(Arrays.asList(3), ids("SELECT _id FROM dd WHERE born >= '1970-01-03' ORDER BY _id"));
        // a schema file makes born a DATE: <= and > a day take in the whole day, in the driver
        Files.write(new File(dir, "dd.rsd").toPath(), ("<rsb:script><rsb:info title=\"dd\"><attr name=\"_id\" xs:type=\"int\" key=\"true\"/>"
                + "<attr name=\"born\" xs:type=\"date\"/></rsb:info></rsb:script>").getBytes("UTF-8"));
        try (Connection c = connect("Location", dir.getPath()); Statement st = c.createStatement()) {
            assertEquals(Arrays.asList(1, 2), read(st.executeQuery("SELECT _id FROM dd WHERE born <= '1970-01-02' ORDER BY _id")));
            assertTrue(filter().isEmpty());
            assertEquals(Arrays.asList(3), read(st.executeQuery("SELECT _id FROM dd WHERE born > '1970-01-02' ORDER BY _id")));
        }
    }

    @Test
    void orderByLimitOffsetAndTop() throws Exception {
        // sorted by the server ($orderby) and, for an expression, by the driver
        assertEquals(Arrays.asList(2, 4, 1, 3), ids("SELECT _id FROM w ORDER BY g DESC, name"));
        assertEquals("{\"g\" : -1, \"name\" : 1}", last.getQuery().get("$orderby").toString());
        assertEquals(Arrays.asList(2, 4, 1, 3), ids("SELECT _id FROM w ORDER BY g * 1 DESC, name || ''"));
        assertNull(last.getQuery().get("$orderby"));
        assertEquals(Arrays.asList(3, 1, 4, 2), ids("SELECT _id FROM w ORDER BY score ASC"));

        assertEquals(Arrays.asList(4, 1), ids("SELECT _id FROM w ORDER BY score DESC LIMIT 2 OFFSET 1"));
        assertEquals(1, last.getNumberToSkip());
        assertEquals(2, last.getNumberToReturn());
        assertEquals(Arrays.asList(4, 1), ids("SELECT _id FROM w WHERE (score > 0) OR 1 = 0 ORDER BY score DESC LIMIT 1, 2"));
        assertEquals(0, last.getNumberToSkip());
        assertEquals(Arrays.asList(3, 1), ids("SELECT TOP 2 _id FROM w ORDER BY score"));
        assertEquals(2, last.getNumberToReturn());
    }

    @Test
    void parametersOfEachTypeBindOnBothPaths() throws Exception {
        Object[][] cases = {
                { "s", "x", Types.VARCHAR }, { "i", 7, Types.INTEGER }, { "i", (short) 7, Types.SMALLINT },
                { "i", (byte) 7, Types.TINYINT }, { "l", 5000000000L, Types.BIGINT }, { "d", 1.5, Types.DOUBLE },
                { "d", 1.5f, Types.REAL }, { "d", new BigDecimal("1.5"), Types.DECIMAL }, { "b", true, Types.BOOLEAN },
                { "ts", new Timestamp(86400000L), Types.TIMESTAMP }, { "ts", new java.sql.Date(86400000L), Types.DATE },
                { "bin", new byte[] { 1, 2 }, Types.VARBINARY }, { "i", "7", Types.INTEGER },
        };
        try (Connection c = connect()) {
            for (Object[] k : cases) {
                for (String tail : new String[] { "", " OR 1 = 0" }) {
                    try (PreparedStatement ps = c.prepareStatement("SELECT _id FROM t WHERE " + k[0] + " = ?" + tail)) {
                        ps.setObject(1, k[1], (Integer) k[2]);
                        assertEquals(Arrays.asList(1), read(ps.executeQuery()), k[0] + " " + k[1] + tail);
                        assertEquals(tail.isEmpty(), !filter().isEmpty(), k[0] + tail);
                    }
                }
            }
            try (PreparedStatement ps = c.prepareStatement("SELECT _id FROM t WHERE s = ? ORDER BY _id")) {
                ps.setNull(1, Types.VARCHAR);
                assertEquals(Arrays.asList(), read(ps.executeQuery()));
                ps.setString(1, "y");
                assertEquals(Arrays.asList(2), read(ps.executeQuery()));
            }
            try (PreparedStatement ps = c.prepareStatement("SELECT _id FROM t WHERE s = @name OR i = @n ORDER BY _id")) {
                ps.setString(1, "x");
                ps.setInt(2, 8);
                assertEquals(Arrays.asList(1, 2), read(ps.executeQuery()));
            }
            try (PreparedStatement ps = c.prepareStatement("SELECT _id FROM t WHERE s = ? AND i = ?")) {
                ps.setString(1, "x");
                SQLException e = assertThrows(SQLException.class, ps::executeQuery);
                assertTrue(e.getMessage().contains("Unable to bind the parameter"), e.getMessage());
            }
        }
    }
}
