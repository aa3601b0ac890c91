package TaldaDex;

/**
 * A statement evaluator a connection creates (BaseConnection.createEvaluator): the configured
 * QueryEvaluation class, or the new or legacy general evaluator. It is bound to the connection
 * before use.
 */
public interface Evaluator {
    void initialize(BaseConnection connection) throws Exception;
}
