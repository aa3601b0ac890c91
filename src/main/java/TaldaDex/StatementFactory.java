package TaldaDex;

/**
 * Builds the command that runs one SQL text on a session.
 */
public interface StatementFactory {
    BaseCommand createStatement(BaseConnection connection, int batchSize, String sql) throws Exception;
}
