package TaldaDex;

/**
 * A write command built from data change statements: each statement adds an entry, and
 * getResults sends the command and returns one update count per entry.
 */
public interface WriteCommand
{
	void execute(SqlStatement statement) throws Exception;

	void executeWithContext(SqlStatement statement, ExecutionContext context) throws Exception;

	int[] getResults() throws Exception;
}
