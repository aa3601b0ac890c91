// MongoDB stand-in: no MongoDB server runs here, so the README's start command serves the
// in-memory server of de.bwaldvogel:mongo-java-server (Maven Central) on a host and port given
// as settings: -Dmongo.host (default 127.0.0.1) and -Dmongo.port (default 27017). It reports
// server version 3.6: in its 3.0 mode it refuses an aggregate command without a cursor, which a
// 3.0 server answers with the rows inline.
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.ServerVersion;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoStandIn {
    public static void main(String[] args) throws Exception {
        String host = System.getProperty("mongo.host", "127.0.0.1");
        int port = Integer.parseInt(System.getProperty("mongo.port", "27017"));
        MemoryBackend backend = new MemoryBackend();
        backend.version(ServerVersion.MONGO_3_6);
        MongoServer server = new MongoServer(backend);
        server.bind(host, port);
        System.out.println("MongoDB stand-in listening on " + host + ":" + port);
        Thread.currentThread().join();
    }
}
