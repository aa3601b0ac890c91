package TaldaDex;

/**
 * A JDBC result set that reads its rows again from its statement's current result, when the
 * statement moves to its next result.
 */
public interface InitializableResultSet
{
	void initialize() throws Exception;
}
