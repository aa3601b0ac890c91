package TaldaDex;

/**
 * The connection's evaluator of queries the driver answers itself; closed with the connection's
 * resources.
 */
public interface QueryEvaluator {
    void close() throws Exception;
}
