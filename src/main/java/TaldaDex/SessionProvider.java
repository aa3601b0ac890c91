package TaldaDex;

/**
 * A pluggable session provider: the connection context it opens sessions for.
 */
public interface SessionProvider {
    void setSession(ConnectionContext session);

    ConnectionContext getSession();
}
