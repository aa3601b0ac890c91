package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import io.netty.channel.Channel;
import java.io.File;
import java.net.ServerSocket;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import org.apache.kerby.kerberos.kerb.server.KdcConfigKey;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.MessageProp;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AuthMechanism=GSSAPI against a Kerberos KDC (Apache Kerby) and a stand-in whose backend runs
 * the server side of MongoDB's SASL GSSAPI with the JDK's GSS acceptor and the service's keytab:
 * it accepts the AP-REQ, sends the AP-REP and its wrap token, and unwraps the client's.
 */
class KerberosTest {
    static final String SERVICE = "mongodb/localhost@EXAMPLE.COM";
    static SimpleKdcServer kdc;
    static MongoServer server;
    static int kdcPort, port;
    static File keytab;
    @TempDir
    static File dir;

    static class GssBackend extends MemoryBackend {
        GSSContext acceptor;
        Channel signedIn;

        @Override
        public CompletionStage<Document> handleCommandAsync(Channel channel, String db, String command, Document query) {
            try {
                if (command.startsWith("sasl"))
                    return CompletableFuture.completedFuture(sasl(channel, command, (byte[]) query.get("payload")));
            } catch (Exception e) {
                return CompletableFuture.completedFuture(new Document("ok", 0.0).append("code", 18).append("errmsg", e.toString()));
            }
            if (!command.equalsIgnoreCase("isMaster") && !command.equalsIgnoreCase("buildinfo") && signedIn != channel)
                return CompletableFuture.completedFuture(new Document("ok", 0.0).append("code", 13).append("errmsg", "unauthorized"));
            return super.handleCommandAsync(channel, db, command, query);
        }

        Document sasl(Channel channel, String command, byte[] payload) throws Exception {
            byte[] out;
            if (command.equals("saslStart")) {
                acceptor = GSSManager.getInstance().createContext((GSSCredential) null);
                out = accept(acceptor, payload);
            } else if (payload.length == 0) {
                out = acceptor.wrap(new byte[] { 1, 0, 0, 0 }, 0, 4, new MessageProp(0, false));
            } else {
                byte[] in = acceptor.unwrap(payload, 0, payload.length, new MessageProp(0, false));
                assertEquals("alice@EXAMPLE.COM", acceptor.getSrcName().toString());
                assertEquals("alice@EXAMPLE.COM", new String(in, 4, in.length - 4));
                signedIn = channel;
                return new Document("conversationId", 1).append("done", true).append("payload", new byte[0]).append("ok", 1.0);
            }
            return new Document("conversationId", 1).append("done", false).append("payload", out).append("ok", 1.0);
        }
    }

    /** The service logs in from its keytab and accepts the token. */
    static byte[] accept(GSSContext acceptor, byte[] token) throws Exception {
        Subject service = login(Map.of("useKeyTab", "true", "keyTab", keytab.getPath(), "principal", SERVICE,
                "storeKey", "true", "isInitiator", "false", "refreshKrb5Config", "true"));
        return Subject.doAs(service, (PrivilegedExceptionAction<byte[]>) () -> acceptor.acceptSecContext(token, 0, token.length));
    }

    static Subject login(Map<String, String> options) throws Exception {
        LoginContext lc = new LoginContext("", null, null, new Configuration() {
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return new AppConfigurationEntry[] { new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
                        AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, new HashMap<>(options)) };
            }
        });
        lc.login();
        return lc.getSubject();
    }

    @BeforeAll
    static void start() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            kdcPort = s.getLocalPort();
        }
        kdc = new SimpleKdcServer();
        kdc.setWorkDir(dir);
        kdc.setKdcHost("127.0.0.1");
        kdc.setKdcRealm("EXAMPLE.COM");
        kdc.setKdcTcpPort(kdcPort);
        kdc.setKdcUdpPort(kdcPort);
        kdc.setAllowUdp(true);
        kdc.getKdcConfig().setString(KdcConfigKey.ENCRYPTION_TYPES, "aes128-cts-hmac-sha1-96 des-cbc-md5");
        kdc.init();
        kdc.start();
        kdc.createPrincipal("alice@EXAMPLE.COM", "s3cret");
        kdc.createPrincipal(SERVICE, "service-key");
        keytab = new File(dir, "service.keytab");
        kdc.exportPrincipal(SERVICE, keytab);
        Class.forName("cdata.jdbc.mongodb.MongoDBDriver");
        server = AuthTest.serve(new GssBackend(), "Rex");
        port = server.getLocalAddress().getPort();
    }

    @AfterAll
    static void stop() throws Exception {
        server.shutdownNow();
        kdc.stop();
    }

    @Test
    void signsInWithKerberos() throws Exception {
        try (Connection conn = ConnectionRouteTest.connect(port, "AuthMechanism", "GSSAPI", "User", "alice@EXAMPLE.COM",
                "Password", "s3cret", "KerberosKDC", "127.0.0.1:" + kdcPort, "KerberosSPN", SERVICE)) {
            assertEquals("Rex", ConnectionRouteTest.pet(conn));
        }
        try (Connection conn = ConnectionRouteTest.connect(port, "AuthMechanism", "GSSAPI", "User", "alice@EXAMPLE.COM",
                "Password", "wrong", "KerberosKDC", "127.0.0.1:" + kdcPort, "KerberosSPN", SERVICE)) {
            SQLException e = assertThrows(SQLException.class, () -> conn.getMetaData().getTables(null, "test", "%", null));
            assertTrue(e.getMessage().contains("Failed to authenticate database"), e.getMessage());
        }
    }

    @Test
    void takesAUserWithoutRealmInKerberosRealm() throws Exception {
        try (Connection conn = ConnectionRouteTest.connect(port, "AuthMechanism", "GSSAPI", "User", "alice", "Password", "s3cret",
                "KerberosKDC", "127.0.0.1:" + kdcPort, "KerberosRealm", "EXAMPLE.COM", "KerberosSPN", SERVICE)) {
            assertEquals("Rex", ConnectionRouteTest.pet(conn));
        }
    }

    @Test
    void makesAnSpnegoToken() throws Exception {
        String kdcAddress = "127.0.0.1:" + kdcPort;
        byte[] token = SpnegoTokenGenerator.getToken("alice", "s3cret", SERVICE, kdcAddress, null, "EXAMPLE.COM", null, false, null);
        GSSContext acceptor = GSSManager.getInstance().createContext((GSSCredential) null);
        accept(acceptor, token);
        assertEquals("alice@EXAMPLE.COM", acceptor.getSrcName().toString());
        EncodingException e = assertThrows(EncodingException.class,
                () -> SpnegoTokenGenerator.getToken("alice", "wrong", SERVICE, kdcAddress, null, "EXAMPLE.COM", null, false, null));
        assertTrue(e.getMessage().contains("PREAUTH_FAILED"), e.getMessage());
    }
}
