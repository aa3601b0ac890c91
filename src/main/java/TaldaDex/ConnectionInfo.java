package TaldaDex;

/**
 * What a replication command knows of a connection it uses: whether it is the cache database.
 */
class ConnectionInfo {
    public final boolean cached;

    public ConnectionInfo(boolean cached) {
        this.cached = cached;
    }
}
