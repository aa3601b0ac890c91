package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import org.junit.jupiter.api.Test;

/**
 * The driver's start: registration, URLs, property descriptions, connecting to the MongoDB
 * stand-in through DriverManager, and the licence checks.
 */
class DriverStartTest extends StandInTest {
    @Test
    void registersAndAcceptsItsUrls() throws Exception {
        Driver driver = DriverManager.getDriver("jdbc:mongodb:Server=x");
        assertEquals("cdata.jdbc.mongodb.MongoDBDriver", driver.getClass().getName());
        assertTrue(driver.acceptsURL("JDBC:CDATA:MONGODB:Server=x"));
        assertTrue(driver.acceptsURL("datasync:jdbc:mongodb:Server=x"));
        assertFalse(driver.acceptsURL("datasync:mongodb:Server=x"));
        assertFalse(driver.acceptsURL("jdbc:postgresql://x"));
        assertNull(driver.connect("jdbc:postgresql://x", new Properties()));

        DriverPropertyInfo[] info = driver.getPropertyInfo("jdbc:mongodb:server=db.example;port=27018", null);
        assertEquals("db.example", find(info, "Server").value);
        assertEquals("27018", find(info, "Port").value);
        assertEquals("", find(info, "Database").value);
        assertNotNull(find(info, "Database").description);
        // names as users write them in the URL
        info = driver.getPropertyInfo("jdbc:mongodb:Server=db.example;Port=27018", null);
        assertEquals("db.example", find(info, "Server").value);
        assertEquals("27018", find(info, "Port").value);
    }

    private static DriverPropertyInfo find(DriverPropertyInfo[] info, String name) {
        for (DriverPropertyInfo p : info)
            if (p.name.equals(name))
                return p;
        throw new AssertionError("no property " + name);
    }

    @Test
    void connectsToTheServerAndCloses() throws Exception {
        Properties props = new Properties();
        props.setProperty("Connect On Open", "true");
        Connection conn = DriverManager.getConnection(url, props);
        assertFalse(conn.isClosed());
        DatabaseMetaData meta = conn.getMetaData();
        assertEquals("MongoDB", meta.getDatabaseProductName());
        assertEquals(MongoDbProvider.getProperty("Product"), meta.getDriverName());
        assertEquals("19.0.7216.0", meta.getDriverVersion());
        conn.close();
        assertTrue(conn.isClosed());
    }

    @Test
    void jdbc4ClientsFindTheDriverAndTheServerVersion() throws Exception {
        assertTrue(java.util.ServiceLoader.load(Driver.class).stream()
                .anyMatch(p -> p.type().getName().equals("cdata.jdbc.mongodb.MongoDBDriver")));
        try (Connection conn = DriverManager.getConnection(url)) {
            DatabaseMetaData meta = conn.getMetaData();
            assertEquals("3.6.0", meta.getDatabaseProductVersion());
            assertEquals(3, meta.getDatabaseMajorVersion());
            assertEquals(6, meta.getDatabaseMinorVersion());
        }
    }

    @Test
    void refusesUnknownPropertiesAndUnreachableServers() throws Exception {
        SQLException unknown = assertThrows(SQLException.class,
                () -> DriverManager.getConnection(url + ";NoSuchSetting=1"));
        assertTrue(unknown.getMessage().toLowerCase().contains("nosuchsetting"), unknown.getMessage());

        int freePort;
        try (ServerSocket s = new ServerSocket(0)) {
            freePort = s.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("ConnectOnOpen", "true");
        assertThrows(SQLException.class,
                () -> DriverManager.getConnection("jdbc:mongodb:Server=127.0.0.1;Port=" + freePort + ";Database=test", props));
    }

    @Test
    void licenceChecksRefuse() throws Exception {
        assertFalse(cdata.jdbc.mongodb.MongoDBDriver.checkRTK("ANY-KEY-AT-ALL"));
        assertFalse(cdata.jdbc.mongodb.MongoDBDriver.checkRTK(""));
        assertThrows(Exception.class, cdata.jdbc.mongodb.MongoDBDriver::getRTK);
    }
}
