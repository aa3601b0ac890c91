package TaldaDex;

/**
 * An operation that tests a connection (the class ConfigKey.TestConnectionOp names): it fails
 * when the connection does not work.
 */
public interface TestOperation
{
	void run(OperationSession session) throws Exception;
}
