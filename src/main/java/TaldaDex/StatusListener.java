package TaldaDex;

/**
 * Receives the status messages a query reports while it runs.
 */
public interface StatusListener {
    void onStatus(String message, int level);
}
