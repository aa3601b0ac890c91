package TaldaDex;

/**
 * A part (dialect, extension) that wants to know the connection it serves.
 */
public interface ConnectionAware {
    void setConnection(ConnectionContext connection);
}
