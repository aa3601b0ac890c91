package TaldaDex;

/**
 * A session a session provider opened for the connection; closed with the connection.
 */
public interface SessionHandle {
    void close() throws Exception;
}
