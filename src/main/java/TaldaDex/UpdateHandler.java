package TaldaDex;

/**
 * Takes the data-changing statements of a connection in place of its session.
 */
public interface UpdateHandler {
    void execute(SqlStatement statement, ParameterSet parameters) throws Exception;
}
