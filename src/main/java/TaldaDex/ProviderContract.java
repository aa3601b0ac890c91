package TaldaDex;

/**
 * What a session provider does: open a session for connection properties or at a location,
 * close it, and say whether it serves a URL.
 */
public interface ProviderContract {
    SessionHandle open(ConnectionProperties connectionProperties) throws Exception;

    SessionHandle openAt(String location, int protocol) throws Exception;

    void close(SessionHandle session) throws Exception;

    boolean accepts(String url, ConnectionProperties connectionProperties);
}
