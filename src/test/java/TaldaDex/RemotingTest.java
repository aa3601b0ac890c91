package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The remoting daemon: its start stops at the licence check; behind the check, its MySQL and TDS
 * servers (made as the daemon makes them) serve the stand-in's data to real clients on loopback.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class RemotingTest extends StandInTest {
    private ProtocolConnection server;

    @BeforeAll
    static void data() {
        insert("people", doc("name", "Ann", "age", 31, "score", 1.5), doc("name", "Bob", "age", 25, "score", 2.25));
        insert("orders", doc("item", "pen", "qty", 2));
    }

    @AfterEach
    void stop() {
        if (server != null)
            server.close();
    }

    private int start(String protocol, String... settings) throws Exception {
        server = new RemotingProvider().create("MongoDB", protocol, null);
        server.setProperty("ConnectionString", url.substring("jdbc:mongodb:".length()));
        server.setProperty("Database", "test");
        server.setProperty("User", "admin");
        server.setProperty("Password", "secret");
        server.setProperty("Port", "0");
        server.setProperty("LocalHost", "127.0.0.1");
        for (int i = 0; i < settings.length; i += 2)
            server.setProperty(settings[i], settings[i + 1]);
        server.start();
        return server.getLocalPort();
    }

    @Test
    void startStopsAtTheLicenceCheck() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), "TaldaDex.RemotingStart", "--connection", url.substring("jdbc:mongodb:".length()),
                "--database", "test", "--user", "admin", "--password", "secret", "--port", "" + port).start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(1, p.exitValue());
        assertTrue(err.contains(RemotingMessages.format("The remoting daemon cannot be started.")), err);
        assertTrue(err.contains("Could not find a valid license"), err);
        assertThrows(java.net.ConnectException.class, () -> new Socket("127.0.0.1", port).close());
    }

    @Test
    void mysqlClientQueriesTheStandIn() throws Exception {
        int port = start("MYSQL");
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + port + "/test", "admin", "secret");
             Statement st = c.createStatement()) {
            assertEquals(List.of("Ann|31", "Bob|25"), rows(st, "SELECT name, age FROM people ORDER BY name"));
            assertEquals(List.of("Ann"), rows(st, "SELECT name FROM people WHERE age > 30"));
            assertEquals(List.of("orders", "people"), rows(st, "SHOW TABLES"));
            assertTrue(rows(st, "DESCRIBE people").containsAll(List.of("name|varchar(2000)|YES||null|", "age|int|YES||null|")));
            assertEquals(List.of("test|" + MysqlServer.VERSION), rows(st, "SELECT DATABASE(), @@version"));
            assertEquals(List.of("test"), rows(st, "SHOW DATABASES"));
            var ps = c.prepareStatement("SELECT age FROM people WHERE name = ?");
            ps.setString(1, "Bob");
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(25, rs.getInt(1));
            }
            var up = c.prepareStatement("UPDATE people\nSET age = ? WHERE name = ?");
            up.setInt(1, 25);
            up.setString(2, "Bob");
            assertEquals(1, up.executeUpdate());
            SQLException bad = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM nosuch"));
            assertTrue(bad.getMessage().contains("nosuch"), bad.getMessage());
        }
    }

    /**
     * The named columns of a metadata result, each row's joined by "|".
     */
    private static List<String> rows(ResultSet rs, String... columns) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (rs) {
            while (rs.next()) {
                StringBuilder sb = new StringBuilder();
                for (String c : columns)
                    sb.append(sb.length() > 0 ? "|" : "").append(rs.getString(c));
                rows.add(sb.toString());
            }
        }
        return rows;
    }

    @Test
    void mysqlClientReadsTheCatalog() throws Exception {
        int port = start("MYSQL");
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + port + "/test", "admin", "secret");
             Statement st = c.createStatement()) {
            DatabaseMetaData md = c.getMetaData();
            assertEquals(List.of("test|orders|TABLE", "test|people|TABLE"), rows(md.getTables("test", null, "%", new String[] { "TABLE" }), "TABLE_CAT", "TABLE_NAME", "TABLE_TYPE"));
            assertEquals(List.of("name|12|VARCHAR|2000|1", "age|4|INT|10|2", "score|8|DOUBLE|15|3", "_id|12|VARCHAR|2000|4"),
                    rows(md.getColumns("test", null, "people", "%"), "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "ORDINAL_POSITION"));
            assertEquals(List.of("people|_id|1|PRIMARY"), rows(md.getPrimaryKeys("test", null, "people"), "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME"));
            assertEquals(List.of("_id"), rows(md.getColumns("test", null, "people", "\\_i%"), "COLUMN_NAME"));
            assertEquals(List.of("people|BASE TABLE"), rows(st, "SELECT TABLE_NAME, TABLE_TYPE FROM information_schema.TABLES WHERE TABLE_NAME LIKE 'p%'"));
            assertEquals(List.of("test|PRIMARY|test|people|PRIMARY KEY"), rows(st, "SELECT * FROM information_schema.TABLE_CONSTRAINTS WHERE TABLE_NAME = 'people'"));
            assertEquals(List.of("2|document|IN", "1|collection|IN"),
                    rows(st, "SELECT ORDINAL_POSITION, PARAMETER_NAME, PARAMETER_MODE FROM information_schema.PARAMETERS WHERE SPECIFIC_NAME = 'AddDocument' AND PARAMETER_MODE IS NOT NULL ORDER BY 1 + ORDINAL_POSITION DESC"));
            SQLException bad = assertThrows(SQLException.class, () -> st.executeQuery("SELECT nosuch FROM information_schema.TABLES"));
            assertTrue(bad.getMessage().contains("Unknown column 'nosuch'"), bad.getMessage());
        }
    }

    @Test
    void inactivityTimeoutDefaultsTo7200Seconds() throws Exception {
        Field connection = AbstractLoggingClient.class.getDeclaredField("connection");
        connection.setAccessible(true);
        RemotingDaemon daemon = RemotingStart.create(RemotingStart.parse(new String[] { "--connection", "Server=127.0.0.1" }));
        assertEquals(7200 * 1000, ((ProtocolConnection) connection.get(daemon)).getReadTimeout());
        daemon = RemotingStart.create(RemotingStart.parse(new String[] { "--connection", "Server=127.0.0.1", "--inactivetimeout", "60" }));
        assertEquals(60 * 1000, ((ProtocolConnection) connection.get(daemon)).getReadTimeout());
    }

    @Test
    void tdsClientQueriesTheStandIn() throws Exception {
        int port = start("TDS");
        try (Connection c = DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1:" + port + "/test", "admin", "secret");
             Statement st = c.createStatement()) {
            assertEquals(List.of("Ann|31|1.5", "Bob|25|2.25"), rows(st, "SELECT name, age, score FROM people ORDER BY name"));
            assertEquals(List.of("38|test"), rows(st, "SELECT @@MAX_PRECISION, DB_NAME()"));
            assertFalse(st.execute("DECLARE @n int\r\nUSE test"));
            assertEquals(List.of("test"), rows(st, "SELECT name FROM master..sysdatabases"));
            assertEquals(List.of("test|1900-01-01 00:00:00.0|1"), rows(st, "SELECT name, crdate, dbid FROM master..sysdatabases"));
            assertEquals(List.of("people|TABLE"), rows(st, "SELECT TABLE_NAME, TABLE_TYPE FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'people'"));
            assertEquals(List.of("test|people|age"), rows(st, "SELECT TABLE_CATALOG, TABLE_NAME, COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE COLUMN_NAME = 'age'"));
            assertEquals(List.of("N|dbo"), rows(st, "EXEC sp_oledb_ro_usrname"));
            SQLException bad = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM master..sysobjects"));
            assertEquals(ErrorMessages.invalidObject("sysobjects"), bad.getMessage());
        }
    }

    @Test
    void tdsClientReadsTheCatalog() throws Exception {
        int port = start("TDS");
        try (Connection c = DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1:" + port + "/test", "admin", "secret")) {
            DatabaseMetaData md = c.getMetaData();
            assertEquals(List.of("test|people|_id|1|PEOPLE_PRIMARYKEY"), rows(md.getPrimaryKeys("test", null, "people"), "TABLE_CAT", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME"));
            assertEquals(List.of("people|0|PEOPLE_PRIMARYKEY|1|_id"), rows(md.getIndexInfo("test", null, "people", false, false), "TABLE_NAME", "NON_UNIQUE", "INDEX_NAME", "ORDINAL_POSITION", "COLUMN_NAME"));
            assertTrue(rows(md.getTypeInfo(), "TYPE_NAME", "DATA_TYPE", "NUM_PREC_RADIX").containsAll(List.of("VARCHAR|12|10", "INTEGER|4|10", "DOUBLE|8|10")));
        }
    }

    @Test
    void tdsLoginOverTls(@TempDir File dir) throws Exception {
        File store = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias", "server",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "secret", "-keypass", "secret").start();
        assertTrue(keytool.waitFor(60, TimeUnit.SECONDS) && store.length() > 0);
        int port = relay(start("TDS", "SSLCert", store.getPath(), "SSLCertPassword", "secret"));
        try (Connection c = DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1:" + port + "/test;ssl=request", "admin", "secret");
             Statement st = c.createStatement()) {
            assertEquals(List.of("Ann"), rows(st, "SELECT name FROM people WHERE age = 31"));
        }
    }

    /**
     * A loopback relay to the server at port that holds the server's first reply after the TLS
     * handshake (the login reply) for 300 ms. jTDS sends LOGIN7 over TLS and then closes its TLS
     * layer; the JDK's SSLSocket.close skips the bytes already received, so a login reply that
     * comes before that close is lost and the client waits for it for ever (a race of the client's;
     * the server answers as TDS login-only encryption says, in clear after the TLS LOGIN7).
     */
    private static int relay(int port) throws IOException {
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try (listener; Socket client = listener.accept(); Socket server = new Socket(InetAddress.getLoopbackAddress(), port)) {
                Thread up = new Thread(() -> pass(client, server, false));
                up.setDaemon(true);
                up.start();
                pass(server, client, true);
                up.join();
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        return listener.getLocalPort();
    }

    private static void pass(Socket from, Socket to, boolean holdLoginReply) {
        byte[] buf = new byte[8192];
        boolean tls = false;
        try {
            for (int n; (n = from.getInputStream().read(buf)) > 0; ) {
                if (holdLoginReply && tls && buf[0] == 4) {
                    Thread.sleep(300);
                    holdLoginReply = false;
                }
                tls |= buf[0] == 18;
                to.getOutputStream().write(buf, 0, n);
            }
            to.shutdownOutput();
        } catch (Exception ignored) {
        }
    }

    @Test
    void wrongPasswordOrUnknownDatabaseIsRefused() throws Exception {
        int mysql = start("MYSQL");
        String denied = RemotingMessages.format("Access denied for user '{0}'@'{1}'. {2}", "admin", "127.0.0.1", "(using password: YES)");
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + mysql + "/test", "admin", "wrong"));
        assertEquals(1045, e.getErrorCode());
        assertTrue(e.getMessage().endsWith(denied), e.getMessage());
        e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + mysql + "/nope", "admin", "secret"));
        assertEquals(1049, e.getErrorCode());
        assertTrue(e.getMessage().endsWith("The database 'nope' doesn't exist."), e.getMessage());
        server.close();

        int tds = start("TDS");
        e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1:" + tds + "/test", "admin", "wrong"));
        assertEquals(RemotingMessages.format("Access denied for user '{0}'@'{1}'. {2}", "admin", "127.0.0.1", "Login failed."), e.getMessage());
        e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1:" + tds + "/nope", "admin", "secret"));
        assertEquals("The database 'nope' doesn't exist.", e.getMessage());
    }
}
