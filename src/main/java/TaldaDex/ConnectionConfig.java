package TaldaDex;

import java.util.Hashtable;

/**
 * One connection's configuration as the driver built it: the kind of configuration ("JDBC
 * Driver" or "Driver Config"), the connection string, and the table of property values (keys in
 * the driver's normalized lowercase form; values are strings or input streams).
 */
public class ConnectionConfig {
    private final String kind;
    private final String connectionString;
    private final Hashtable<String, Object> properties;

    public ConnectionConfig(String kind, String connectionString, Hashtable<String, Object> properties) {
        this.kind = kind;
        this.connectionString = connectionString;
        this.properties = properties != null ? properties : new Hashtable<String, Object>();
    }

    public String getKind() {
        return kind;
    }

    public String getConnectionString() {
        return connectionString;
    }

    public Hashtable<String, Object> getProperties() {
        return properties;
    }
}
