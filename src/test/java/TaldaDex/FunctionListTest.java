package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * DatabaseMetaData names the functions the connection's sys_sqlinfo table lists, all of them
 * computed by the driver.
 */
class FunctionListTest extends StandInTest {
    @Test
    void listsTheFunctionsOfSqlInfo() throws Exception {
        try (Connection conn = connect()) {
            Map<String, String> info = new HashMap<String, String>();
            try (ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM sys_sqlinfo")) {
                while (rs.next())
                    info.put(rs.getString("NAME"), rs.getString("VALUE"));
            }
            DatabaseMetaData md = conn.getMetaData();
            assertTrue(md.getStringFunctions().contains("SUBSTRING"), md.getStringFunctions());
            assertEquals(info.get("STRING_FUNCTIONS"), md.getStringFunctions());
            assertEquals(info.get("NUMERIC_FUNCTIONS"), md.getNumericFunctions());
            assertEquals(info.get("TIMEDATE_FUNCTIONS"), md.getTimeDateFunctions());
            // each one listed is computed by the driver
            for (String name : (md.getStringFunctions() + "," + md.getNumericFunctions() + "," + md.getTimeDateFunctions()).split(","))
                assertNotNull(FunctionRegistry.getFunction(name), name);
        }
    }
}
