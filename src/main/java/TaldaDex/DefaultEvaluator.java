package TaldaDex;

/**
 * The query evaluator a connection uses when none was set: it logs through the connection's
 * logger and holds nothing that needs releasing beyond that reference.
 */
public class DefaultEvaluator implements QueryEvaluator {
    private Logger2 logger;

    public DefaultEvaluator(Logger2 logger) {
        this.logger = logger;
    }

    @Override
    public void close() {
        logger = null;
    }
}
