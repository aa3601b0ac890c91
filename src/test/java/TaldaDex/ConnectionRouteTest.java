package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import io.netty.channel.Channel;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * How the connection reaches its server: through a SOCKS4, SOCKS5 or HTTP CONNECT firewall on
 * loopback, over TLS (server certificate checked, client certificate presented), and to the
 * replica set member the read preference picks from the replSetGetStatus answer.
 */
class ConnectionRouteTest {
    static MongoServer primary, secondary;
    static int primaryPort, secondaryPort;
    static volatile Document status;
    @TempDir
    static Path dir;

    /** A stand-in that answers replSetGetStatus with the status the test sets. */
    static class MemberBackend extends MemoryBackend {
        @Override
        public CompletionStage<Document> handleCommandAsync(Channel channel, String db, String command, Document query) {
            if (command.equals("replSetGetStatus"))
                return CompletableFuture.completedFuture(status);
            return super.handleCommandAsync(channel, db, command, query);
        }
    }

    @BeforeAll
    static void start() throws Exception {
        Class.forName("cdata.jdbc.mongodb.MongoDBDriver");
        primary = AuthTest.serve(new MemberBackend(), "Rex");
        secondary = AuthTest.serve(new MemberBackend(), "Fido");
        primaryPort = primary.getLocalAddress().getPort();
        secondaryPort = secondary.getLocalAddress().getPort();
    }

    @AfterAll
    static void stop() {
        primary.shutdownNow();
        secondary.shutdownNow();
    }

    static Connection connect(int port, String... settings) throws Exception {
        Properties props = new Properties();
        for (int i = 0; i < settings.length; i += 2)
            props.setProperty(settings[i], settings[i + 1]);
        return DriverManager.getConnection("jdbc:mongodb:Server=127.0.0.1;Port=" + port + ";Database=test", props);
    }

    static SQLException refused(int port, String... settings) {
        return assertThrows(SQLException.class, () -> connect(port, settings).close());
    }

    static String pet(Connection conn) throws Exception {
        try (java.sql.ResultSet rs = conn.createStatement().executeQuery("SELECT name FROM pets")) {
            assertTrue(rs.next());
            return rs.getString(1);
        }
    }

    /** Accepts connections on loopback; each is handled on its own thread. */
    static ServerSocket listen(ServerSocket server, Handler handler) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> { try { handler.handle(s); } catch (Exception e) { close(s); } }).start();
                } catch (Exception e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return server;
    }

    interface Handler { void handle(Socket s) throws Exception; }

    static void close(Socket s) {
        try { s.close(); } catch (Exception ignored) { }
    }

    /** Connects to the target and copies bytes both ways. */
    static void relay(Socket client, String host, int port, byte[] answer) throws Exception {
        Socket target = new Socket(host, port);
        client.getOutputStream().write(answer);
        new Thread(() -> pump(target, client)).start();
        pump(client, target);
    }

    static void pump(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (Exception ignored) {
        }
        close(from);
        close(to);
    }

    /** SOCKS4 (user "fw"), SOCKS5 (user "fw", password "secret") and HTTP CONNECT (Basic fw:secret). */
    static void firewall(Socket s, List<String> seen) throws Exception {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        int version = in.read();
        if (version == 4) {
            in.read();
            int port = in.readUnsignedShort();
            byte[] ip = in.readNBytes(4);
            String user = readUntilNul(in);
            boolean ok = user.equals("fw");
            seen.add("SOCKS4 " + port);
            if (!ok) {
                out.write(new byte[] { 0, 91, 0, 0, 0, 0, 0, 0 });
                close(s);
                return;
            }
            relay(s, java.net.InetAddress.getByAddress(ip).getHostAddress(), port, new byte[] { 0, 90, 0, 0, 0, 0, 0, 0 });
        } else if (version == 5) {
            in.readNBytes(in.read());
            out.write(new byte[] { 5, 2 });
            in.read();
            String user = new String(in.readNBytes(in.read()), StandardCharsets.UTF_8);
            String pass = new String(in.readNBytes(in.read()), StandardCharsets.UTF_8);
            boolean ok = user.equals("fw") && pass.equals("secret");
            out.write(new byte[] { 1, (byte) (ok ? 0 : 1) });
            if (!ok) {
                close(s);
                return;
            }
            in.readNBytes(4);
            String host = new String(in.readNBytes(in.read()), StandardCharsets.ISO_8859_1);
            int port = in.readUnsignedShort();
            seen.add("SOCKS5 " + port);
            relay(s, host, port, new byte[] { 5, 0, 0, 1, 0, 0, 0, 0, 0, 0 });
        } else {
            StringBuilder head = new StringBuilder().append((char) version);
            while (!head.toString().endsWith("\r\n\r\n"))
                head.append((char) in.read());
            String target = head.toString().split(" ")[1];
            seen.add("TUNNEL " + target.split(":")[1]);
            if (!head.toString().contains("Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString("fw:secret".getBytes()))) {
                out.write("HTTP/1.1 407 Proxy Authentication Required\r\n\r\n".getBytes());
                close(s);
                return;
            }
            relay(s, target.split(":")[0], Integer.parseInt(target.split(":")[1]),
                    "HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
        }
    }

    static String readUntilNul(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) > 0; )
            sb.append((char) c);
        return sb.toString();
    }

    @Test
    void connectsThroughEachFirewallType() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        try (ServerSocket proxy = listen(new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress()), s -> firewall(s, seen))) {
            for (String type : new String[] { "SOCKS4", "SOCKS5", "TUNNEL" })
                try (Connection conn = connect(primaryPort, "FirewallType", type, "FirewallServer", "127.0.0.1",
                        "FirewallPort", proxy.getLocalPort() + "", "FirewallUser", "fw", "FirewallPassword", "secret")) {
                    assertEquals("Rex", pet(conn), type);
                }
            assertEquals(Arrays.asList("SOCKS4 " + primaryPort, "SOCKS5 " + primaryPort, "TUNNEL " + primaryPort),
                    seen.stream().distinct().collect(java.util.stream.Collectors.toList()));

            for (String type : new String[] { "SOCKS4", "SOCKS5", "TUNNEL" }) {
                SQLException e = refused(primaryPort, "FirewallType", type, "FirewallServer", "127.0.0.1",
                        "FirewallPort", proxy.getLocalPort() + "", "FirewallUser", "intruder", "FirewallPassword", "guess");
                assertTrue(e.getMessage().contains("Unable to connect to 127.0.0.1:" + primaryPort), e.getMessage());
            }
        }
    }

    /** A PKCS#12 key store with a self-signed certificate for 127.0.0.1 (and one more for each other name), made by the JDK's keytool. */
    static File keyStore(String name, String... others) throws Exception {
        File file = dir.resolve(name + ".p12").toFile();
        for (String alias : java.util.stream.Stream.concat(java.util.stream.Stream.of(name), Arrays.stream(others)).toArray(String[]::new)) {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
                    file.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", alias, "-keyalg", "EC",
                    "-dname", "CN=" + alias, "-ext", "SAN=ip:127.0.0.1", "-validity", "2").inheritIO().start();
            assertEquals(0, p.waitFor());
        }
        return file;
    }

    static KeyStore load(File file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file)) {
            ks.load(in, "changeit".toCharArray());
        }
        return ks;
    }

    static String pem(KeyStore ks, String alias) throws Exception {
        return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(ks.getCertificate(alias).getEncoded())
                + "\n-----END CERTIFICATE-----\n";
    }

    @Test
    void tlsChecksTheServerAndPresentsTheClientCertificate() throws Exception {
        KeyStore server = load(keyStore("server")), other = load(keyStore("other"));
        File clientFile = keyStore("client");
        KeyStore client = load(clientFile);

        // the stand-in serves TLS itself
        MongoServer tls = new MongoServer(new MemoryBackend());
        tls.enableSsl((PrivateKey) server.getKey("server", "changeit".toCharArray()), null,
                (X509Certificate) server.getCertificate("server"));
        int tlsPort = tls.bind().getPort();
        try {
            try (Connection conn = connect(tlsPort, "UseSSL", "true", "SSLServerCert", pem(server, "server"))) {
                assertTrue(conn.getMetaData().getTables(null, "test", "%", null) != null);
            }
            SQLException e = refused(tlsPort, "UseSSL", "true", "SSLServerCert", pem(other, "other"));
            assertTrue(e.getMessage().contains("PKIX path"), e.getMessage());
        } finally {
            tls.shutdownNow();
        }

        // a TLS front that wants the client's certificate, in front of the primary
        List<String> peers = new CopyOnWriteArrayList<>();
        try (ServerSocket front = front(server, peers, client.getCertificate("client"))) {
            try (Connection conn = connect(front.getLocalPort(), "UseSSL", "true", "SSLServerCert", pem(server, "server"),
                    "SSLClientCert", clientFile.getPath(), "SSLClientCertPassword", "changeit")) {
                assertEquals("Rex", pet(conn));
            }
            assertEquals("CN=client", peers.get(0));
            refused(front.getLocalPort(), "UseSSL", "true", "SSLServerCert", pem(server, "server"));
        }
    }

    /** A TLS front on loopback, in front of the primary, that wants a client certificate it trusts and notes each client's subject. */
    static ServerSocket front(KeyStore server, List<String> peers, java.security.cert.Certificate... trusted) throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(server, "changeit".toCharArray());
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        for (java.security.cert.Certificate c : trusted)
            trust.setCertificateEntry("client" + trust.size(), c);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLServerSocket front = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        front.setNeedClientAuth(true);
        return listen(front, c -> {
            peers.add(((javax.net.ssl.SSLSocket) c).getSession().getPeerPrincipal().getName());
            relay(c, "127.0.0.1", primaryPort, new byte[0]);
        });
    }

    @Test
    void clientCertificateTypeAndSubjectPickTheCertificate() throws Exception {
        KeyStore server = load(keyStore("front")), pemKey = load(keyStore("pemkey"));
        File pair = keyStore("first", "second");
        KeyStore both = load(pair);
        Path pemFile = dir.resolve("client.pem");
        java.nio.file.Files.writeString(pemFile, "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(
                pemKey.getKey("pemkey", "changeit".toCharArray()).getEncoded()) + "\n-----END PRIVATE KEY-----\n" + pem(pemKey, "pemkey"));
        String blob = Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(pair.toPath()));
        List<String> peers = new CopyOnWriteArrayList<>();
        try (ServerSocket front = front(server, peers, pemKey.getCertificate("pemkey"), both.getCertificate("first"), both.getCertificate("second"))) {
            String[][] cases = { { "PEMKEY_FILE", pemFile.toString(), "*" }, { "PFXBLOB", blob, "CN=second" }, { "PFXBLOB", blob, "" } };
            for (String[] c : cases)
                try (Connection conn = connect(front.getLocalPort(), "UseSSL", "true", "SSLServerCert", pem(server, "front"),
                        "SSLClientCertType", c[0], "SSLClientCert", c[1], "SSLClientCertPassword", "changeit", "SSLClientCertSubject", c[2])) {
                    assertEquals("Rex", pet(conn));
                }
            assertEquals(Arrays.asList("CN=pemkey", "CN=second", "CN=first"), peers.stream().distinct().collect(java.util.stream.Collectors.toList()));
            SQLException e = refused(front.getLocalPort(), "UseSSL", "true", "SSLServerCert", pem(server, "front"),
                    "SSLClientCertType", "PFXBLOB", "SSLClientCert", blob, "SSLClientCertPassword", "changeit", "SSLClientCertSubject", "CN=third");
            assertTrue(e.getMessage().contains("No certificate with subject 'CN=third'"), e.getMessage());
        }
    }

    static Document member(int id, int port, String state) {
        return new Document("_id", id).append("name", "127.0.0.1:" + port).append("stateStr", state);
    }

    @Test
    void readPreferencePicksTheReplicaSetMember() throws Exception {
        status = new Document("set", "rs0").append("members", Arrays.asList(member(0, primaryPort, "PRIMARY"),
                member(1, secondaryPort, "SECONDARY"))).append("ok", 1.0);
        String members = "127.0.0.1:" + secondaryPort;
        String[][] cases = { { "Primary", "Rex" }, { "Secondary", "Fido" }, { "SecondaryPreferred", "Fido" },
                { "PrimaryPreferred", "Rex" }, { "Nearest", "Rex" } };
        for (String[] c : cases)
            try (Connection conn = connect(primaryPort, "ReplicaSet", members, "ReadPreference", c[0])) {
                assertEquals(c[1], pet(conn), c[0]);
            }
        // asked for from the secondary's side too: the status, not the Server property, decides
        try (Connection conn = connect(secondaryPort, "ReplicaSet", "127.0.0.1:" + primaryPort, "ReadPreference", "Primary")) {
            assertEquals("Rex", pet(conn));
        }

        status = new Document("set", "rs0").append("members", Arrays.asList(member(0, primaryPort, "PRIMARY"),
                member(1, secondaryPort, "RECOVERING"))).append("ok", 1.0);
        SQLException e = refused(primaryPort, "ReplicaSet", members, "ReadPreference", "Secondary");
        assertTrue(e.getMessage().contains("No secondary members"), e.getMessage());
        try (Connection conn = connect(primaryPort, "ReplicaSet", members, "ReadPreference", "SecondaryPreferred")) {
            assertEquals("Rex", pet(conn));
        }
    }
}
