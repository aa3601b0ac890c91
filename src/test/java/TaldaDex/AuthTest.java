package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.CollectionOptions;
import de.bwaldvogel.mongo.backend.QueryResult;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.exception.MongoServerError;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.wire.message.MongoQuery;
import io.netty.channel.Channel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * AuthMechanism through DriverManager against a stand-in whose backend checks credentials the
 * way a MongoDB server does (SCRAM-SHA-1/256 server side of RFC 5802/7677, checked here on the
 * RFCs' published examples; PLAIN; MONGODB-CR) and refuses data commands before authentication.
 */
class AuthTest {
    static final String USER = "alice", PASSWORD = "pen,cil=1";
    static MongoServer server;
    static AuthBackend backend;
    static String url;

    /** The stand-in with a server side of the authentication commands. */
    static class AuthBackend extends MemoryBackend {
        final Set<Channel> signedIn = new HashSet<>();
        final Map<Integer, String[]> conversations = new HashMap<>();
        String nonce = "n0nc3";
        boolean forge;

        @Override
        public CompletionStage<Document> handleCommandAsync(Channel channel, String db, String command, Document query) {
            Document answer = answer(channel, db, command, query);
            return answer != null ? CompletableFuture.completedFuture(answer) : super.handleCommandAsync(channel, db, command, query);
        }

        Document answer(Channel channel, String db, String command, Document query) {
            try {
                switch (command) {
                    case "saslStart":
                    case "saslContinue":
                        return sasl(channel, db, command, query);
                    case "getnonce":
                        return new Document("nonce", nonce).append("ok", 1.0);
                    case "authenticate": {
                        String digest = hex("MD5", USER + ":mongo:" + PASSWORD);
                        return done(channel, query.get("user").equals(USER)
                                && query.get("key").equals(hex("MD5", nonce + USER + digest)), null);
                    }
                    case "isMaster": case "ismaster": case "buildInfo": case "buildinfo":
                        return null;
                    default:
                        return signedIn.contains(channel) ? null
                                : new Document("ok", 0.0).append("code", 13).append("errmsg", "requires authentication");
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public CompletionStage<QueryResult> handleQueryAsync(MongoQuery query) {
            if (!signedIn.contains(query.getChannel()))
                throw new MongoServerError(13, "requires authentication");
            return super.handleQueryAsync(query);
        }

        Document sasl(Channel channel, String db, String command, Document query) throws Exception {
            String payload = new String((byte[]) query.get("payload"), StandardCharsets.UTF_8);
            if (command.equals("saslStart") && query.get("mechanism").equals("PLAIN"))
                return done(channel, db.equals("$external") && payload.equals("\0" + USER + "\0" + PASSWORD), null);
            if (command.equals("saslStart")) {
                boolean sha256 = query.get("mechanism").equals("SCRAM-SHA-256");
                String bare = payload.substring(3);
                String serverFirst = "r=" + bare.substring(bare.indexOf(",r=") + 3) + "srv,s=QSXCR+Q6sek8bf92,i=4096";
                conversations.put(1, new String[] { sha256 ? "256" : "1", bare + "," + serverFirst });
                return reply(1, serverFirst, false);
            }
            String[] conversation = conversations.get(query.get("conversationId"));
            if (payload.isEmpty())
                return done(channel, conversation[1].equals("ok"), 1);
            boolean sha256 = conversation[0].equals("256");
            String authMessage = conversation[1] + "," + payload.substring(0, payload.indexOf(",p="));
            String[] expected = scram(sha256, sha256 ? PASSWORD : hex("MD5", USER + ":mongo:" + PASSWORD),
                    "QSXCR+Q6sek8bf92", 4096, authMessage);
            if (!payload.endsWith(",p=" + expected[0]))
                return done(channel, false, 1);
            conversation[1] = "ok";
            return reply(1, "v=" + (forge ? expected[0] : expected[1]), false);
        }

        Document done(Channel channel, boolean ok, Integer conversation) {
            if (!ok)
                return new Document("ok", 0.0).append("code", 18).append("errmsg", "Authentication failed.");
            signedIn.add(channel);
            return conversation == null ? new Document("ok", 1.0) : reply(conversation, "", true);
        }

        static Document reply(int conversation, String payload, boolean done) {
            return new Document("conversationId", conversation).append("done", done)
                    .append("payload", payload.getBytes(StandardCharsets.UTF_8)).append("ok", 1.0);
        }
    }

    /** Client proof and server signature (base64) of RFC 5802 section 3. */
    static String[] scram(boolean sha256, String password, String salt, int iterations, String authMessage) throws Exception {
        String mac = sha256 ? "HmacSHA256" : "HmacSHA1";
        byte[] salted = SecretKeyFactory.getInstance(sha256 ? "PBKDF2WithHmacSHA256" : "PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(password.toCharArray(), Base64.getDecoder().decode(salt), iterations, sha256 ? 256 : 160))
                .getEncoded();
        byte[] clientKey = hmac(mac, salted, "Client Key");
        byte[] signature = hmac(mac, MessageDigest.getInstance(sha256 ? "SHA-256" : "SHA-1").digest(clientKey), authMessage);
        for (int i = 0; i < signature.length; i++)
            signature[i] ^= clientKey[i];
        byte[] server = hmac(mac, hmac(mac, salted, "Server Key"), authMessage);
        return new String[] { Base64.getEncoder().encodeToString(signature), Base64.getEncoder().encodeToString(server) };
    }

    static byte[] hmac(String alg, byte[] key, String text) throws Exception {
        Mac mac = Mac.getInstance(alg);
        mac.init(new SecretKeySpec(key, alg));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    static String hex(String alg, String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance(alg).digest(text.getBytes(StandardCharsets.UTF_8)))
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @BeforeAll
    static void start() throws Exception {
        Class.forName("cdata.jdbc.mongodb.MongoDBDriver");
        server = serve(backend = new AuthBackend(), "Rex");
        url = "jdbc:mongodb:Server=127.0.0.1;Port=" + server.getLocalAddress().getPort() + ";Database=test";
    }

    /** A stand-in on a free loopback port holding test.pets with one pet of the name. */
    static MongoServer serve(MemoryBackend backend, String pet) {
        MongoServer s = new MongoServer(backend);
        s.bind("127.0.0.1", 0);
        backend.resolveDatabase("test").createCollectionOrThrowIfExists("pets", CollectionOptions.withDefaults())
                .addDocument(new Document("_id", 1).append("name", pet));
        return s;
    }

    @AfterAll
    static void stop() {
        server.shutdownNow();
    }

    static Connection connect(String... settings) throws Exception {
        Properties props = new Properties();
        for (int i = 0; i < settings.length; i += 2)
            props.setProperty(settings[i], settings[i + 1]);
        return DriverManager.getConnection(url, props);
    }

    static String firstName(Connection conn) throws Exception {
        try (ResultSet rs = conn.createStatement().executeQuery("SELECT name FROM pets")) {
            assertTrue(rs.next());
            return rs.getString(1);
        }
    }

    @Test
    void testPeerComputesTheRfcExamples() throws Exception {
        String c = "fyko+d2lbbFgONRv9qkxdawL", s = c + "3rfcNHYJY1ZVvWVs7j";
        assertArrayEquals(new String[] { "v0X8v3Bz2T0CJGbJQyF0X+HI4Ts=", "rmF9pqV8S7suAoZWja4dJRkFsKQ=" },
                scram(false, "pencil", "QSXCR+Q6sek8bf92", 4096,
                        "n=user,r=" + c + ",r=" + s + ",s=QSXCR+Q6sek8bf92,i=4096,c=biws,r=" + s));
        c = "rOprNGfwEbeRWgbNEkqO";
        s = c + "%hvYDpWUa2RaTCAfuxFIlj)hNlF$k0";
        assertArrayEquals(new String[] { "dHzbZapWIk4jUhN+Ute9ytag9zjfMHgsqmmiz7AndVQ=", "6rriTRBi23WpRR/wtup+mMhUZUn/dB5nLTJRsjl95G4=" },
                scram(true, "pencil", "W22ZaJ0SNY7soEsUEjb6gQ==", 4096,
                        "n=user,r=" + c + ",r=" + s + ",s=W22ZaJ0SNY7soEsUEjb6gQ==,i=4096,c=biws,r=" + s));
    }

    @Test
    void eachMechanismSignsIn() throws Exception {
        for (String mechanism : new String[] { "SCRAM-SHA-1", "SCRAM-SHA-256", "PLAIN", "MONGODB-CR" })
            try (Connection conn = connect("AuthMechanism", mechanism, "User", USER, "Password", PASSWORD)) {
                assertEquals("Rex", firstName(conn), mechanism);
            }
    }

    @Test
    void wrongPasswordOrNoneIsRefused() throws Exception {
        for (String mechanism : new String[] { "SCRAM-SHA-1", "SCRAM-SHA-256", "PLAIN", "MONGODB-CR" })
            try (Connection conn = connect("AuthMechanism", mechanism, "User", USER, "Password", "pencil")) {
                SQLException e = assertThrows(SQLException.class, () -> conn.getMetaData().getTables(null, "test", "%", null));
                assertTrue(e.getMessage().contains("Failed to authenticate database"), e.getMessage());
                e = assertThrows(SQLException.class, () -> firstName(conn));
                assertTrue(e.getMessage().contains("The database 'test' doesn't exist."), e.getMessage());
            }
        try (Connection conn = connect("AuthMechanism", "NONE")) {
            assertThrows(SQLException.class, () -> firstName(conn));
        }
    }

    @Test
    void forgedServerSignatureIsRefused() throws Exception {
        backend.forge = true;
        try (Connection conn = connect("AuthMechanism", "SCRAM-SHA-256", "User", USER, "Password", PASSWORD)) {
            SQLException e = assertThrows(SQLException.class, () -> conn.getMetaData().getTables(null, "test", "%", null));
            assertTrue(e.getMessage().contains("server signature verification"), e.getMessage());
        } finally {
            backend.forge = false;
        }
    }
}
