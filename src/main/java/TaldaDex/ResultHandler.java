package TaldaDex;

/**
 * Receives the results of the statements a connection runs; the connection keeps the one set
 * with setResultHandler.
 */
public interface ResultHandler {
}
