package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * HAVING on groups the driver makes itself (its WHERE is evaluated by the driver) keeps the
 * groups the server's pipeline keeps for the same query.
 */
class DriverHavingTest extends StandInTest {
    static List<String> rows(Connection conn, String where) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (ResultSet rs = conn.createStatement().executeQuery("SELECT name, COUNT(*) AS n FROM hav WHERE " + where
                + " GROUP BY name HAVING COUNT(*) > 1 OR name = 'a' ORDER BY name")) {
            while (rs.next())
                rows.add(rs.getString(1) + rs.getInt(2));
        }
        return rows;
    }

    @Test
    void keepsTheGroupsTheServerKeeps() throws Exception {
        insert("hav", doc("name", "a", "qty", 3, "lim", 1), doc("name", "b", "qty", 5, "lim", 1),
                doc("name", "b", "qty", 4, "lim", 1), doc("name", "c", "qty", 2, "lim", 1));
        try (Connection conn = connect()) {
            List<String> server = rows(conn, "qty > 1");
            assertEquals(List.of("a1", "b2"), server);
            assertEquals(server, rows(conn, "qty > lim"));
        }
    }
}
