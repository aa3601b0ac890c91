package TaldaDex;

/**
 * Checked exception for query errors; the no-argument form carries no message.
 */
public class QueryException extends Exception {
    /**
     * Create query exception
     */
    public QueryException() {

    }

    /**
     * Create query exception
     *
     * @param message the message value
     */
    public QueryException(String message) {
        super(message);
    }
}
