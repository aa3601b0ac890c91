package TaldaDex;

/**
 * The general evaluator chosen when no QueryEvaluation class is configured and the driver
 * defaults leave NewGeneralEvaluation unset.
 */
public class LegacyEvaluator implements Evaluator {
    protected BaseConnection connection;

    @Override
    public void initialize(BaseConnection connection) {
        this.connection = connection;
    }
}
