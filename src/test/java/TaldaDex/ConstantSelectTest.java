package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

/**
 * A SELECT without FROM: the driver answers it with one row of its evaluated items.
 */
class ConstantSelectTest extends StandInTest {
    @Test
    void answersOneRowOfEvaluatedItems() throws Exception {
        try (Connection conn = connect()) {
            try (ResultSet rs = conn.createStatement().executeQuery("SELECT 1+2 AS x, 'a' AS y")) {
                assertEquals("x", rs.getMetaData().getColumnLabel(1));
                assertTrue(rs.next());
                assertEquals(3, rs.getInt("x"));
                assertEquals("a", rs.getString(2));
                assertFalse(rs.next());
            }
            try (ResultSet rs = conn.createStatement().executeQuery("SELECT 1 WHERE 1 = 0")) {
                assertFalse(rs.next());
            }
            PreparedStatement ps = conn.prepareStatement("SELECT ? + 1");
            ps.setInt(1, 41);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(42, rs.getInt(1));
            }
        }
    }
}
