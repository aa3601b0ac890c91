package TaldaDex;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.ServerVersion;
import de.bwaldvogel.mongo.backend.CollectionOptions;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the MongoDB stand-in (mongo-java-server, memory backend, reporting server 3.6) in-process
 * on a free loopback port for the tests that reach it through the driver.
 */
abstract class StandInTest {
    static MongoServer server;
    static MemoryBackend backend;
    static String url;

    @BeforeAll
    static void startStandIn() throws Exception {
        Class.forName("cdata.jdbc.mongodb.MongoDBDriver");
        backend = new MemoryBackend();
        // as the start command's stand-in: its 3.0 mode refuses an aggregate without a cursor
        backend.version(ServerVersion.MONGO_3_6);
        server = new MongoServer(backend);
        InetSocketAddress address = server.bind();
        url = "jdbc:mongodb:Server=127.0.0.1;Port=" + address.getPort() + ";Database=test";
    }

    @AfterAll
    static void stopStandIn() {
        server.shutdownNow();
    }

    /**
     * Puts documents straight into a collection of the stand-in's "test" database.
     */
    static void insert(String collection, Document... documents) {
        MongoDatabase db = backend.resolveDatabase("test");
        MongoCollection<?> c = db.resolveCollection(collection, false);
        if (c == null)
            c = db.createCollectionOrThrowIfExists(collection, CollectionOptions.withDefaults());
        c.insertDocuments(Arrays.asList(documents));
    }

    static Document doc(Object... pairs) {
        Document d = new Document();
        for (int i = 0; i < pairs.length; i += 2)
            d.put((String) pairs[i], pairs[i + 1]);
        return d;
    }

    static Connection connect(String... settings) throws Exception {
        Properties props = new Properties();
        for (int i = 0; i < settings.length; i += 2)
            props.setProperty(settings[i], settings[i + 1]);
        return DriverManager.getConnection(url, props);
    }

    /**
     * The rows of a query, each as its columns' strings joined by "|".
     */
    static List<String> rows(Statement st, String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (ResultSet rs = st.executeQuery(sql)) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i <= n; i++)
                    sb.append(i > 1 ? "|" : "").append(rs.getString(i));
                rows.add(sb.toString());
            }
        }
        return rows;
    }
}
