package TaldaDex;

/**
 * A handle on a client connection that a provider can be attached to.
 */
public interface ConnectionHandle {
    /**
     * The handle of a JDBC driver, by its class name (loaded here).
     */
    static ConnectionHandle create(String driverClass) throws Exception {
        return new JdbcConnectionHandle(driverClass);
    }
}
