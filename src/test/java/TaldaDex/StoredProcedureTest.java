package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.BsonJavaScript;
import de.bwaldvogel.mongo.bson.Document;
import io.netty.channel.Channel;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The driver's stored procedures (scripts of RsbTableCatalog run by the script engine) called with
 * EXEC/CALL through DriverManager.
 */
class StoredProcedureTest extends StandInTest {
    @TempDir
    Path dir;

    private static List<String> rows(ResultSet rs) throws SQLException {
        List<String> rows = new ArrayList<String>();
        int n = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= n; i++)
                sb.append(i > 1 ? "|" : "").append(rs.getMetaData().getColumnLabel(i)).append('=').append(rs.getString(i));
            rows.add(sb.toString());
        }
        return rows;
    }

    @Test
    void addsAndReadsDocuments() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            assertEquals(List.of("success=true"), rows(st.executeQuery(
                    "EXEC AddDocument @collection = 'books', @document = '{\"_id\": 7, \"title\": \"Emma\", \"year\": 1815}'")));
            try (PreparedStatement ps = c.prepareStatement("CALL AddDocument(?, ?)")) {
                ps.setString(1, "books");
                ps.setString(2, "{_id: 8, title: 'Persuasion', year: 1817}");
                assertTrue(ps.execute());
            }
            assertEquals(List.of("_id=8|title=Persuasion"), rows(st.executeQuery(
                    "EXEC GetDocument @collection = 'books', @query = '{year: {$gt: 1816}}', @projection = '{title: 1}'")));
            assertEquals(List.of("Document={\"_id\":7,\"title\":\"Emma\",\"year\":1815}"),
                    rows(st.executeQuery("EXEC SearchDocument @collection = 'books', @_id = '7'")));
            ResultSet rs = st.executeQuery("SELECT title FROM books ORDER BY year");
            assertEquals(List.of("title=Emma", "title=Persuasion"), rows(rs));
        }
    }

    @Test
    void missingInputsAndBadDocumentsFail() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.execute("CALL AddDocument('books')"));
            assertTrue(e.getMessage().contains("'document' is required"), e.getMessage());
            e = assertThrows(SQLException.class, () -> st.execute("EXEC AddDocument @collection = 'books', @document = '{a: '"));
            assertTrue(e.getMessage().contains("not a valid JSON document"), e.getMessage());
            e = assertThrows(SQLException.class, () -> st.execute("EXEC NoSuchProcedure"));
            assertTrue(e.getMessage().contains("'NoSuchProcedure' does not exist"), e.getMessage());
        }
    }

    @Test
    void createsSchemaFileAndListsProcedures() throws Exception {
        insert("authors", doc("_id", 1, "name", "Austen", "born", 1775));
        File file = dir.resolve("authors.rsd").toFile();
        try (Connection c = connect(); Statement st = c.createStatement()) {
            assertEquals(List.of("Result=Success"), rows(st.executeQuery("EXEC CreateSchema @SchemaName = 'test', @TableName = 'authors', @FileName = '"
                    + file.getPath().replace("'", "''") + "'")));
            String rsd = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            assertTrue(rsd.contains("<rsb:info title=\"authors\""), rsd);
            assertTrue(rsd.contains("<attr name=\"_id\" xs:type=\"int\" columnsize=\"10\" key=\"true\""), rsd);
            assertTrue(rsd.contains("<attr name=\"name\" xs:type=\"string\""), rsd);
            List<String> names = new ArrayList<String>();
            ResultSet procs = c.getMetaData().getProcedures(null, null, null);
            while (procs.next())
                names.add(procs.getString("PROCEDURE_NAME"));
            assertTrue(names.containsAll(List.of("AddDocument", "CreateSchema", "Eval", "GetDocument", "SearchDocument")), names.toString());
            assertFalse(names.contains("SYS_ACTIVATELICENSE"));
        }
    }

    @Test
    void clearsTheMetadataCache() throws Exception {
        insert("cached", doc("_id", 1, "name", "Ann"));
        try (Connection c = connect(); Statement st = c.createStatement()) {
            assertEquals(List.of("_id", "name"), columns(c));
            insert("cached", doc("_id", 2, "zip", "0150"));
            assertEquals(List.of("_id", "name"), columns(c));
            assertEquals(List.of("Success=true"), rows(st.executeQuery("EXEC SYS_CLEARMETADATACACHE @CacheType = 'TableColumns', @Name = 'cached'")));
            assertEquals(List.of("_id", "name", "zip"), columns(c));
            assertThrows(SQLException.class, () -> st.execute("EXEC SYS_CLEARMETADATACACHE @CacheType = 'Indexes'"));
        }
    }

    private static List<String> columns(Connection c) throws SQLException {
        List<String> names = new ArrayList<String>();
        ResultSet rs = c.getMetaData().getColumns(null, null, "cached", null);
        while (rs.next())
            names.add(rs.getString("COLUMN_NAME"));
        return names;
    }

    @Test
    void licenceProceduresRefuse() throws Exception {
        File lic = dir.resolve("licence.lic").toFile();
        String at = lic.getPath().replace("'", "''");
        try (Connection c = connect(); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class,
                    () -> st.execute("EXEC SYS_ACTIVATELICENSE @ProductKey = 'AAAA-BBBB-CCCC', @FileLocation = '" + at + "'"));
            assertTrue(e.getMessage().contains("product key was not accepted"), e.getMessage());
            e = assertThrows(SQLException.class,
                    () -> st.execute("EXEC SYS_INSTALLTRIALLICENSE @Name = 'Ann', @Email = 'ann@example.com', @FileLocation = '" + at + "'"));
            assertTrue(e.getMessage().contains("no trial license was installed"), e.getMessage());
            e = assertThrows(SQLException.class, () -> st.execute("EXEC SYS_ACTIVATELICENSE @ProductKey = 'AAAA'"));
            assertTrue(e.getMessage().contains("'FileLocation' is required"), e.getMessage());
        }
        assertFalse(lic.exists());
    }

    /**
     * Eval sends the function with the server's eval command; a stand-in that answers eval (the
     * memory backend doesn't) gives back what it was sent.
     */
    @Test
    void evalRunsTheFunctionOnTheServer() throws Exception {
        MongoServer evalServer = new MongoServer(new MemoryBackend() {
            @Override
            public CompletionStage<Document> handleCommandAsync(Channel channel, String database, String command, Document query) {
                if (command.equals("eval"))
                    return CompletableFuture.completedFuture(new Document("retval",
                            new Document("db", database).append("code", ((BsonJavaScript) query.get("eval")).getCode())).append("ok", 1.0));
                return super.handleCommandAsync(channel, database, command, query);
            }
        });
        InetSocketAddress address = evalServer.bind();
        try (Connection c = DriverManager.getConnection("jdbc:mongodb:Server=127.0.0.1;Port=" + address.getPort() + ";Database=shop");
             Statement st = c.createStatement()) {
            assertEquals(List.of("db=shop|code=function() { return 1; }"),
                    rows(st.executeQuery("EXEC Eval @jsfunction = 'function() { return 1; }'")));
        } finally {
            evalServer.shutdownNow();
        }
        try (Connection c = connect(); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.execute("EXEC Eval @jsfunction = 'function() { return 1; }'"));
            assertTrue(e.getMessage().contains("no such command: 'eval'"), e.getMessage());
        }
    }
}
