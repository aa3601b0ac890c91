package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import de.bwaldvogel.mongo.ServerVersion;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * GROUP BY, aggregates and DISTINCT run as an aggregate pipeline, MEDIAN, joins of collections and
 * MongoDB shell commands, through DriverManager. The stand-in reports server 3.6, so aggregates
 * are read from the command's cursor (first batch, getMore).
 */
class GroupJoinShellTest extends StandInTest {
    @BeforeAll
    static void data() {
        backend.version(ServerVersion.MONGO_3_6);
        insert("orders",
                doc("cust", "a", "qty", 2, "price", 1.5, "tag", "x"),
                doc("cust", "a", "qty", 5, "price", 2.0, "tag", "x"),
                doc("cust", "b", "qty", 1, "price", 4.0, "tag", "y"),
                doc("cust", "c", "price", 3.0, "tag", "y"),
                doc("cust", "c", "qty", 7, "price", 3.0, "tag", "z"));
        insert("custs", doc("cid", "a", "name", "Ann"), doc("cid", "b", "name", "Bob"), doc("cid", "d", "name", "Dee"));
        for (int n : new int[] { 9, 3, 11, 1, 7, 5, 10, 2, 8, 4, 6 })
            insert("nums", doc("n", n, "g", n % 2));
    }

    @Test
    void groupsAndAggregatesOnTheServer() throws Exception {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            String sql = "SELECT cust, COUNT(*) AS n, COUNT(qty) AS nq, COUNT(DISTINCT tag) AS tags, SUM(qty) AS s,"
                    + " AVG(price) AS ap, MIN(qty), MAX(price) AS mp FROM orders GROUP BY cust HAVING COUNT(*) > 1 ORDER BY cust";
            try (ResultSet rs = st.executeQuery(sql)) {
                assertEquals("MIN", rs.getMetaData().getColumnLabel(7));
                assertEquals(Types.INTEGER, rs.getMetaData().getColumnType(2));
                assertEquals(Types.DOUBLE, rs.getMetaData().getColumnType(6));
            }
            assertEquals(List.of("a|2|2|1|7|1.75|2|2.0", "c|2|1|2|7|3.0|7|3.0"), rows(st, sql));
            assertEquals(List.of("a|5|2.0", "b|1|4.0", "c|7|3.0"), rows(st, "SELECT cust, MAX(qty), MAX(price) FROM orders GROUP BY cust ORDER BY cust"));
            assertEquals(List.of("c|2", "a|2", "b|1"),
                    rows(st, "SELECT cust, COUNT(*) AS n FROM orders GROUP BY cust ORDER BY n DESC, cust DESC"));
            assertEquals(List.of("c", "b"), rows(st, "SELECT cust FROM orders WHERE price > 1.5 GROUP BY cust ORDER BY cust DESC LIMIT 2"));
            // a GROUP BY column left out of the select list still orders and filters the groups
            assertEquals(List.of("7", "1", "2"), rows(st, "SELECT MIN(qty) AS q FROM orders GROUP BY cust ORDER BY cust DESC"));
            assertEquals(List.of("1"), rows(st, "SELECT MIN(qty) AS q FROM orders GROUP BY cust HAVING cust = 'b'"));
            assertEquals(List.of("y", "z"), rows(st, "SELECT DISTINCT tag FROM orders ORDER BY tag LIMIT 5 OFFSET 1"));
            assertEquals(List.of("5|13.5"), rows(st, "SELECT COUNT(*), SUM(price) FROM orders"));
            // no document: the pipeline gives no group, the code answers one row of NULL
            assertEquals(List.of("null"), rows(st, "SELECT COUNT(*) FROM orders WHERE cust = 'none'"));
        }
    }

    @Test
    void medianOfGroups() throws Exception {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            assertEquals(List.of("6.0"), rows(st, "SELECT MEDIAN(n) FROM nums"));
            assertEquals(List.of("0|6.0", "1|6.0"), rows(st, "SELECT g, MEDIAN(n) AS m FROM nums GROUP BY g ORDER BY g"));
            assertEquals(List.of("3.5"), rows(st, "SELECT MEDIAN(qty) FROM orders"));
        }
    }

    @Test
    void joinsCollections() throws Exception {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            assertEquals(List.of("1|Bob", "2|Ann", "5|Ann"),
                    rows(st, "SELECT o.qty, c.name FROM orders o JOIN custs c ON o.cust = c.cid WHERE o.qty > 0 ORDER BY o.qty"));
            assertEquals(List.of("5|Ann"), rows(st, "SELECT qty, name FROM orders JOIN custs ON cust = cid WHERE qty > 2 AND name = 'Ann'"));
            assertEquals(List.of("a|Ann", "a|Ann", "b|Bob", "c|null", "c|null"),
                    rows(st, "SELECT o.cust, c.name FROM orders o LEFT JOIN custs c ON o.cust = c.cid ORDER BY o.cust"));
            assertEquals(List.of("Ann|7.0", "Bob|1.0"),
                    rows(st, "SELECT c.name, SUM(o.qty) AS q FROM custs c INNER JOIN orders o ON c.cid = o.cust GROUP BY c.name ORDER BY c.name"));
        }
    }

    @Test
    void shellCommandsWithQueryPassthrough() throws Exception {
        try (Connection conn = connect("QueryPassthrough", "true"); Statement st = conn.createStatement()) {
            try (ResultSet rs = st.executeQuery("db.orders.find({cust: 'a'}, {qty: 1}).sort({qty: -1}).limit(1)")) {
                assertTrue(rs.next());
                assertEquals(5, rs.getInt("qty"));
                assertFalse(rs.next());
            }
            // the server sorts on a field the projection leaves out, as find does
            assertEquals(List.of("c", "a", "a", "b", "c"), rows(st, "db.orders.find({}, {cust: 1, _id: 0}).sort({qty: -1})"));
            // a regular expression keeps its own options: /^a/ is case-sensitive, /^a/i is not
            assertEquals(List.of(), rows(st, "db.custs.find({name: /^a/}, {name: 1, _id: 0})"));
            assertEquals(List.of("Ann"), rows(st, "db.custs.find({name: /^a/i}, {name: 1, _id: 0})"));
            assertEquals(List.of("a|7", "b|1", "c|7"), rows(st,
                    "db.getCollection('orders').aggregate([{$group: {_id: '$cust', q: {$sum: '$qty'}}}, {$sort: {_id: 1}}])"));
        }
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("db.orders.find()"));
            assertEquals("executeQuery only accepts the SELECT statement. Use executeUpdate instead.", e.getMessage());
            assertTrue(st.execute("db.orders.count({cust: 'c'})"));
            assertTrue(st.getResultSet().next());
            assertEquals(2, st.getResultSet().getInt(1));
        }
    }

    @Test
    void errors() throws Exception {
        try (Connection conn = connect("QueryPassthrough", "true"); Statement st = conn.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT cust, SUM(nosuch) FROM orders GROUP BY cust"));
            assertEquals("The column [nosuch] does not exist in table [orders].", e.getMessage());
            e = assertThrows(SQLException.class, () -> st.executeQuery("db.orders.find({cust: })"));
            assertTrue(e.getMessage().startsWith("Unable to parse the shell command, db.orders.find({cust: }), "), e.getMessage());
            e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT o.qty FROM orders o JOIN nosuch x ON o.cust = x.cid"));
            assertEquals("The collection 'nosuch' doesn't exist.", e.getMessage());
        }
    }
}
