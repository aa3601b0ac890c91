package TaldaDex;

/**
 * A JDBC result set that belongs to the statement that produced it: bound to it once created, it
 * reads the statement's select list (and its limits) for its columns.
 */
public interface StatementResultSet extends InitializableResultSet
{
	void bindStatement(AbstractStatement statement) throws java.sql.SQLException;
}
