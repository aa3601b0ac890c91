package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The asys_* meta tables through DriverManager (built in the cache database, embedded Derby in a
 * temporary folder, and queried there), and QueryOperation, a script operation that runs its query
 * on the cache database after creating the tables it lacks.
 */
class MetaTableTest extends StandInTest {
    static String cache;

    @BeforeAll
    static void cache() throws Exception {
        cache = Files.createTempDirectory("meta").toString();
        System.setProperty("derby.stream.error.file", cache + "/derby.log");
    }

    @Test
    void metaTablesListTablesColumnsKeysAndProcedures() throws Exception {
        insert("herds", doc("_id", 1, "name", "Rex", "age", 3));
        try (Connection conn = connect("CacheLocation", cache); Statement st = conn.createStatement()) {
            assertEquals(List.of("herds|TABLE"), rows(st, "SELECT TableName, TableType FROM asys_tables WHERE TableName = 'herds'"));
            assertEquals(List.of("_id|int|0", "name|varchar|1", "age|int|1"),
                    rows(st, "SELECT ColumnName, DataType, IsNullable FROM asys_tablecolumns WHERE ParentId LIKE '%[herds]' ORDER BY Ordinal"));
            assertEquals(List.of("pk_herds__id|PRIMARY KEY"), rows(st, "SELECT ConstraintName, ConstraintType FROM asys_constraints WHERE TableName LIKE '%[herds]'"));
            assertEquals(List.of("SchemaName|IN", "TableName|IN", "FileName|IN"), rows(st,
                    "SELECT ParameterName, Direction FROM asys_procedureparameters WHERE ProcedureName = 'CreateSchema' AND Direction = 'IN' ORDER BY Ordinal"));
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM asys_herds"));
            assertTrue(e.getMessage().contains("not supported in metaquery"), e.getMessage());
        }
    }

    @Test
    void queryOperationCreatesMissingCacheTablesAndRunsItsQuery() throws Exception {
        insert("flocks", doc("_id", 1, "name", "Dolly"));
        try (Connection conn = connect("CacheLocation", cache)) {
            BaseConnection session = ((JdbcConnection) conn).session;
            List<String> out = new ArrayList<String>();
            RequestContext run = new RequestContext();
            run.setProperty("connection", session);
            run.getOperations().register("cacheWrite", new QueryOperation() {
                @Override
                protected void processResult(CacheResult r) throws Exception {
                    processUpdateResult(r);
                }
            });
            run.output.setRowHandler((c, item) -> out.add(item.getAttribute("@affectedrows")));
            RsbScriptProcessor script = ScriptRunner.parse("w.rsb", "<rsb:call op='cacheWrite' out='r'><rsb:push item='r'/></rsb:call>");
            run.setProperty("query", new SqlStatement("INSERT INTO flocks (\"_id\", name) VALUES (2, 'Molly')"));
            script.execute(run);
            assertEquals(List.of("1"), out);
            try (Statement db = ((CacheProvider) session.getDriverConnection(false)).getConnection().createStatement()) {
                assertEquals(List.of("2|Molly"), rows(db, "SELECT * FROM flocks"));
            }

            run.setProperty("query", new SqlStatement("INSERT INTO ghosts (name) VALUES ('Boo')"));
            JsonException e = assertThrows(JsonException.class, () -> script.execute(run));
            assertTrue(e.getMessage().contains("'ghosts' doesn't exist"), e.getMessage());
        }
    }
}
