package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ScriptConnection over a session from DriverManager, as MetadataSchema makes it: metadata from the
 * sys_*.rsd scripts of Location, GenerateSchemaFiles=OnUse (CreateSchema.rsb), and MetadataSchema
 * binding column references to the columns built from metadata rows.
 */
class ScriptConnectionTest extends StandInTest {
    @TempDir
    Path dir;

    private void script(String name, String body) throws Exception {
        Files.write(dir.resolve(name), ("<rsb:script>" + body + "</rsb:script>").getBytes("UTF-8"));
    }

    private static String push(String... cells) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cells.length; i += 2)
            sb.append("<rsb:set attr='").append(cells[i]).append("' value='").append(cells[i + 1]).append("'/>");
        return sb.append("<rsb:push/>").toString();
    }

    @Test
    void systemScriptsAnswerMetadataAndSchemaFilesAreGenerated() throws Exception {
        insert("pets", doc("name", "Rex", "age", 3));
        script("sys_tables.rsd", "<rsb:info title='sys_tables' methods='GET'/>"
                + push("TableName", "pets", "Description", "Animals") + push("TableName", "vets", "Description", "Doctors"));
        script("sys_tablecolumns.rsd", "<rsb:info title='sys_tablecolumns'/><rsb:set attr='TableName' value='[_input.TableName]'/>"
                + push("ColumnName", "id", "DataTypeName", "int", "IsKey", "true")
                + push("ColumnName", "born", "DataTypeName", "datetime", "IsKey", "false", "IsNullable", "false"));
        script("sys_data.rsd", "<rsb:info title='sys_data'><attr name='pet' xs:type='string'/><attr name='born' xs:type='datetime'/></rsb:info>"
                + push("pet", "[_input.Table]:[_input.name]", "born", "2020-01-02T03:04:05.000 +00:00"));
        script("sys_indexes.rsd", "<rsb:info title='sys_indexes'/>" + push("IndexName", "pk", "ColumnName", "id")
                + push("IndexName", "pk", "ColumnName", "born"));
        try (Connection conn = connect("Location", dir.toString(), "GenerateSchemaFiles", "OnUse")) {
            BaseConnection session = ((JdbcConnection) conn).session;
            ScriptConnection sc = new ScriptConnection(session, null);
            List<String> tables = new ArrayList<String>();
            for (TableMeta t : sc.getTables(null, null, null))
                tables.add(t.getName() + ":" + t.getDescription());
            assertEquals(List.of("pets:Animals", "vets:Doctors"), tables);

            ColumnDefinition[] columns = sc.getColumns(null, "test", "pets");
            assertEquals("id", columns[0].getColumnName());
            assertEquals(Types.INTEGER, columns[0].getDataType());
            assertTrue(columns[0].isPrimaryKey());
            assertEquals(Types.TIMESTAMP, columns[1].getDataType());
            assertFalse(columns[1].isNullable());
            assertEquals("pets", columns[1].getTableName());
            // OnUse: CreateSchema.rsb wrote pets.rsd from the source's columns
            String rsd = new String(Files.readAllBytes(dir.resolve("pets.rsd")), "UTF-8");
            assertTrue(rsd.contains("name=\"age\""), rsd);

            // statements run through the data script with the WHERE values as inputs; dates read in the source's format
            CacheResult res = sc.execute(new QueryRequest(new SqlStatement("SELECT * FROM pets WHERE name = 'Tom'"), 1, null, null),
                    new ScriptResultHandler(), 0);
            assertTrue(res.next());
            assertEquals("pets:Tom", res.getValue(0));
            assertEquals("2020-01-02", ((DateValue) res.getValue(1)).toString().substring(0, 10));

            // the columns of an index are numbered from 1
            IndexDefinition[] indexes = sc.getIndexes(null, null, "pets");
            assertEquals(1, indexes[0].getOrdinalPosition());
            assertEquals(2, indexes[1].getOrdinalPosition());

            // MetadataSchema: references bind to the columns of the metadata rows
            List<ItemWriter> rows = new ArrayList<ItemWriter>();
            for (String[] r : new String[][] { { "id", "int" }, { "born", "datetime" } }) {
                ItemWriter row = new ItemWriter();
                row.set("TableName", "pets");
                row.set("ColumnName", r[0]);
                row.set("DataTypeName", r[1]);
                rows.add(row);
            }
            MetadataSchema schema = new MetadataSchema(session, "pets", rows, rows);
            ColumnExpression born = new ColumnExpression((String) null, "born", null);
            schema.visitColumn(born);
            assertEquals(Types.TIMESTAMP, born.getResolved().getColumn().getDataType());
            ColumnExpression other = new ColumnExpression((String) null, "color", null);
            schema.visitColumn(other);
            assertEquals(Types.VARCHAR, other.getResolved().getColumn().getDataType());
            assertEquals(schema.getSchema(), schema.getTableMap().get("pets"));
        }
    }

    @Test
    void scriptsThatDoNotOfferAnActionRefuseIt() throws Exception {
        script("sys_tables.rsd", "<rsb:info title='sys_tables' methods='GET'/>" + push("TableName", "pets"));
        try (Connection conn = connect("Location", dir.toString())) {
            ScriptConnection sc = new ScriptConnection(((JdbcConnection) conn).session, null);
            SQLException e = assertThrows(SQLException.class, () -> sc.execute(
                    new QueryRequest(new SqlStatement("CREATE TABLE birds (id int PRIMARY KEY, name varchar(40))"), 1, null, null), null, 0));
            assertTrue(e.getMessage().contains("[CREATE TABLE] is not supported"), e.getMessage());
            e = assertThrows(SQLException.class, () -> sc.getIndexes(null, null, "pets"));
            assertTrue(e.getMessage().contains("Get_indexes is not supported"), e.getMessage());
        }
    }
}
