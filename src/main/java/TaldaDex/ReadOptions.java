package TaldaDex;

/**
 * How a cache provider reads a query's rows: at most maxRows (-1 for all), within timeout seconds
 * (0 for the provider's command timeout).
 */
class ReadOptions {
    public int maxRows = -1;
    public int timeout;

    public ReadOptions() {
    }
}
