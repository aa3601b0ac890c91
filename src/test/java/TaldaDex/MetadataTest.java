package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Metadata through DriverManager: DatabaseMetaData, the sys_* system tables, schema files in
 * Location, and the metadata caches, on collections with nested fields and mixed types.
 */
class MetadataTest extends StandInTest {
    @BeforeAll
    static void data() {
        insert("staff",
                doc("name", "Ann", "age", 31, "address", doc("city", "Oslo", "zip", 150)),
                doc("name", "Bob", "age", "forty", "score", 2.5, "address", doc("city", "Rome")));
        insert("depots", doc("code", "D1"));
        insert("system.js", doc("_id", "addUp", "value", "function (a, b) { return a + b; }"));
    }

    /** Column (1-based) values of every row, as text. */
    private static List<String> column(ResultSet rs, int index) throws SQLException {
        List<String> values = new ArrayList<String>();
        try (ResultSet r = rs) {
            while (r.next())
                values.add(r.getString(index));
        }
        return values;
    }

    /** COLUMN_NAME -> DATA_TYPE of getColumns, in ORDINAL_POSITION order. */
    private static Map<String, Integer> columnTypes(Connection conn, String table) throws SQLException {
        Map<String, Integer> types = new LinkedHashMap<String, Integer>();
        try (ResultSet rs = conn.getMetaData().getColumns(null, null, table, null)) {
            int position = 0;
            while (rs.next()) {
                assertEquals(++position, rs.getInt("ORDINAL_POSITION"));
                types.put(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"));
            }
        }
        return types;
    }

    @Test
    void databaseMetaDataListsCatalogsTablesColumnsKeysAndProcedures() throws Exception {
        try (Connection conn = connect()) {
            DatabaseMetaData md = conn.getMetaData();
            List<String> catalogs = column(md.getCatalogs(), 1);
            assertEquals(1, catalogs.size());
            assertEquals(Arrays.asList("test"), column(md.getSchemas(), 1));
            try (ResultSet rs = md.getTables(null, null, "%", new String[] { "TABLE" })) {
                List<String> names = new ArrayList<String>();
                while (rs.next()) {
                    assertEquals(catalogs.get(0), rs.getString("TABLE_CAT"));
                    assertEquals("test", rs.getString("TABLE_SCHEM"));
                    names.add(rs.getString("TABLE_NAME"));
                }
                assertTrue(names.containsAll(Arrays.asList("depots", "staff")), names.toString());
            }
            assertEquals(Arrays.asList("staff"), column(md.getTables(null, "test", "st%", null), 3));

            // nested documents flatten into dotted columns; a field holding a number and a string is text
            Map<String, Integer> types = columnTypes(conn, "staff");
            assertEquals(Arrays.asList("name", "age", "address.city", "address.zip", "_id", "score"), new ArrayList<String>(types.keySet()));
            assertEquals(Types.VARCHAR, (int) types.get("age"));
            assertEquals(Types.INTEGER, (int) types.get("address.zip"));
            assertEquals(Types.DOUBLE, (int) types.get("score"));
            assertEquals(Arrays.asList("address.city", "address.zip"), column(md.getColumns(null, null, "staff", "address%"), 4));

            try (ResultSet rs = md.getPrimaryKeys(null, null, "staff")) {
                assertTrue(rs.next());
                assertEquals("_id", rs.getString("COLUMN_NAME"));
                assertEquals(1, rs.getShort("KEY_SEQ"));
                assertFalse(rs.next());
            }
            try (ResultSet rs = md.getIndexInfo(null, null, "staff", true, false)) {
                assertTrue(rs.next());
                assertEquals("_id", rs.getString("COLUMN_NAME"));
                assertFalse(rs.getBoolean("NON_UNIQUE"));
                assertEquals(1, rs.getShort("ORDINAL_POSITION"));
            }

            // stored functions (system.js) are the procedures; their parameters come from the function head
            assertEquals(Arrays.asList("addUp"), column(md.getProcedures(null, null, "addU%"), 3));
            try (ResultSet rs = md.getProcedureColumns(null, null, "addUp", "%")) {
                assertTrue(rs.next());
                assertEquals("a", rs.getString("COLUMN_NAME"));
                assertEquals(DatabaseMetaData.procedureColumnIn, rs.getShort("COLUMN_TYPE"));
                assertTrue(rs.next());
                assertEquals("b", rs.getString("COLUMN_NAME"));
                assertEquals(2, rs.getInt("ORDINAL_POSITION"));
            }

            // a table that doesn't exist: no table, and the source's error for its columns
            assertFalse(md.getTables(null, null, "nosuch", null).next());
            SQLException e = assertThrows(SQLException.class, () -> md.getColumns(null, null, "nosuch", null));
            assertTrue(e.getMessage().contains("nosuch"), e.getMessage());
        }
    }

    @Test
    void tablesViewsRowScanDepthAndTypeDetectionSchemeShapeTheMetadata() throws Exception {
        try (Connection conn = connect("Tables", "staff", "Views", "depots")) {
            assertEquals(Arrays.asList("staff"), column(conn.getMetaData().getTables(null, null, "%", new String[] { "TABLE" }), 3));
            assertEquals(Arrays.asList("depots"), column(conn.getMetaData().getTables(null, null, "%", new String[] { "VIEW" }), 3));
        }
        // the last document only: Bob's fields, age as text
        try (Connection conn = connect("TypeDetectionScheme", "RowScan,RecentRows", "RowScanDepth", "1")) {
            Map<String, Integer> types = columnTypes(conn, "staff");
            assertEquals(Arrays.asList("name", "age", "score", "address.city", "_id"), new ArrayList<String>(types.keySet()));
            assertEquals(Types.DOUBLE, (int) types.get("score"));
        }
        try (Connection conn = connect("TypeDetectionScheme", "None")) {
            for (int type : columnTypes(conn, "staff").values())
                assertEquals(Types.VARCHAR, type);
        }
    }

    @Test
    void systemTablesAnswerSelect() throws Exception {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            assertEquals(Arrays.asList("depots", "staff"),
                    column(st.executeQuery("SELECT TableName FROM sys_tables WHERE TableName IN ('staff', 'depots') ORDER BY TableName"), 1));
            try (ResultSet rs = st.executeQuery("SELECT ColumnName, DataTypeName, IsKey FROM sys_tablecolumns WHERE TableName = 'staff'")) {
                Map<String, String> types = new LinkedHashMap<String, String>();
                while (rs.next())
                    types.put(rs.getString(1), rs.getString(2) + "/" + rs.getString(3));
                assertEquals("VARCHAR/true", types.get("_id"));
                assertEquals("INTEGER/false", types.get("address.zip"));
            }
            assertEquals(Arrays.asList("_id"), column(st.executeQuery("SELECT ColumnName FROM sys_keycolumns WHERE TableName = 'staff'"), 1));
            assertEquals(Arrays.asList("_id"), column(st.executeQuery("SELECT ColumnName FROM sys_indexes WHERE TableName = 'staff'"), 1));
            assertEquals(Arrays.asList("addUp"), column(st.executeQuery("SELECT ProcedureName FROM sys_procedures WHERE ProcedureName LIKE 'addU%'"), 1));
            assertEquals(Arrays.asList("a", "b"), column(st.executeQuery("SELECT ColumnName FROM sys_procedureparameters WHERE ProcedureName = 'addUp'"), 1));
            assertEquals(Arrays.asList("test"), column(st.executeQuery("SELECT SchemaName FROM sys_schemas"), 1));
            assertEquals(Arrays.asList("Database,Port,Server,User"),
                    column(st.executeQuery("SELECT VALUE FROM sys_sqlinfo WHERE NAME = 'KEY_PROPERTIES'"), 1));
            try (ResultSet rs = st.executeQuery("SELECT Default, Value FROM sys_connection_props WHERE Name IN ('Row Scan Depth', 'Server')")) {
                assertTrue(rs.next());
                assertEquals("127.0.0.1", rs.getString(2));
                assertTrue(rs.next());
                assertEquals("100", rs.getString(1));
            }
            try (PreparedStatement ps = conn.prepareStatement("SELECT ColumnName FROM sys_tablecolumns WHERE TableName = ? AND IsKey = ?")) {
                ps.setString(1, "depots");
                ps.setString(2, "false");
                assertEquals(Arrays.asList("code"), column(ps.executeQuery(), 1));
            }
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM sys_nosuch"));
            assertTrue(e.getMessage().contains("sys_nosuch"), e.getMessage());
        }
    }

    @Test
    void schemaFilesInLocationAreWrittenAndDefineTables() throws Exception {
        insert("pets", doc("name", "Rex", "owner", doc("city", "Oslo")), doc("name", "Tom", "owner", doc("city", "Rome")));
        File dir = Files.createTempDirectory("schema").toFile();
        try (Connection conn = connect("Location", dir.getPath())) {
            File file = SchemaFile.write(((JdbcConnection) conn).session, "test", "pets", null);
            assertEquals(new File(dir, "pets.rsd"), file);
            RsdDocument doc = RsdDocument.parse("pets.rsd", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            assertEquals("pets", doc.getInfo().get("title"));
            assertEquals(3, doc.getDeclarations().size());
            assertEquals("owner.city", doc.getDeclarations().get(1).getAttributes().get("name"));
            assertEquals("true", doc.getDeclarations().get(2).getAttributes().get("key"));
        }
        // an edited file: owner.city read as "town", name dropped
        Files.write(new File(dir, "pets.rsd").toPath(), ("<rsb:script><rsb:info title=\"pets\">"
                + "<attr name=\"_id\" xs:type=\"string\" key=\"true\" required=\"true\"/>"
                + "<attr name=\"town\" xs:type=\"string\" columnsize=\"80\" other:bsonpath=\"owner.city\"/>"
                + "</rsb:info></rsb:script>").getBytes("UTF-8"));
        try (Connection conn = connect("Location", dir.getPath(), "Timeout", "59")) {
            assertEquals(Arrays.asList("_id", "town"), new ArrayList<String>(columnTypes(conn, "pets").keySet()));
            assertEquals(Arrays.asList("Oslo", "Rome"), column(conn.createStatement().executeQuery("SELECT * FROM pets"), 2));
            // town is labelled town, and the server filters and groups on owner.city
            Statement st = conn.createStatement();
            assertEquals("town", st.executeQuery("SELECT town FROM pets").getMetaData().getColumnLabel(1));
            assertEquals(Arrays.asList("Oslo"), rows(st, "SELECT town FROM pets WHERE town = 'Oslo'"));
            assertEquals(Arrays.asList("Oslo|1", "Rome|1"), rows(st, "SELECT town AS t, COUNT(*) FROM pets GROUP BY town ORDER BY t"));
        }
        // GenerateSchemaFiles: OnUse writes a table's file when its columns are read, OnStart every table's on connecting
        File onUse = Files.createTempDirectory("onuse").toFile();
        try (Connection conn = connect("Location", onUse.getPath(), "GenerateSchemaFiles", "OnUse")) {
            assertFalse(new File(onUse, "pets.rsd").exists());
            conn.getMetaData().getColumns(null, null, "pets", null).close();
            assertTrue(new File(onUse, "pets.rsd").exists());
            assertFalse(new File(onUse, "staff.rsd").exists());
        }
        File onStart = Files.createTempDirectory("onstart").toFile();
        try (Connection conn = connect("Location", onStart.getPath(), "GenerateSchemaFiles", "OnStart")) {
            assertTrue(new File(onStart, "pets.rsd").exists());
            assertTrue(new File(onStart, "staff.rsd").exists());
        }
        SQLException e = assertThrows(SQLException.class, () -> {
            try (Connection conn = connect()) {
                SchemaFile.write(((JdbcConnection) conn).session, "test", "", null);
            }
        });
        assertTrue(e.getMessage().contains("table name"), e.getMessage());
    }

    @Test
    void cachedMetadataIsKeptUntilCleared() throws Exception {
        insert("logs", doc("level", 1));
        String cache = Files.createTempDirectory("cache").toString();
        try (Connection conn = connect("CacheMetadata", "true", "CacheLocation", cache)) {
            BaseConnection session = ((JdbcConnection) conn).session;
            assertFalse(column(conn.getMetaData().getTables(null, null, "%", null), 3).contains("audits"));
            assertEquals(Arrays.asList("level", "_id"), new ArrayList<String>(columnTypes(conn, "logs").keySet()));
            insert("audits", doc("who", "Ann"));
            insert("logs", doc("level", 2, "text", "late"));
            assertFalse(column(conn.getMetaData().getTables(null, null, "%", null), 3).contains("audits"));
            assertEquals(2, columnTypes(conn, "logs").size());

            ClearMetadataCache.run(session, "Tables", null);
            assertTrue(column(conn.getMetaData().getTables(null, null, "%", null), 3).contains("audits"));
            assertEquals(2, columnTypes(conn, "logs").size());
            ClearMetadataCache.run(session, "TableColumns", "logs");
            assertEquals(Arrays.asList("level", "_id", "text"), new ArrayList<String>(columnTypes(conn, "logs").keySet()));

            SQLException e = assertThrows(SQLException.class, () -> ClearMetadataCache.run(session, "Columns", null));
            assertTrue(e.getMessage().contains("CacheType"), e.getMessage());
        }
    }
}
