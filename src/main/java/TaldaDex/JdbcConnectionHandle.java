package TaldaDex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The handle of a JDBC driver: loads its class and opens connections to a URL through it.
 */
class JdbcConnectionHandle implements ConnectionHandle {
    private final String driverClass;

    JdbcConnectionHandle(String driverClass) throws Exception {
        this.driverClass = driverClass;
        if (!Strings.isNullOrEmpty(driverClass)) {
            try {
                Class.forName(driverClass);
            } catch (ClassNotFoundException ex) {
                throw new JsonException("CacheException",
                        ErrorFactory.format("The cache driver [{0}] was not found.", new Object[] { driverClass }), ex);
            }
        }
    }

    public Connection connect(String url) throws Exception {
        try {
            return DriverManager.getConnection(url);
        } catch (SQLException ex) {
            throw new JsonException("CacheException",
                    ErrorFactory.format("Unable to open the cache database [{0}]: {1}", new Object[] { url, ex.getMessage() }), ex);
        }
    }
}
