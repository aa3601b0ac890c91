package TaldaDex;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Makes the JDBC objects a connection hands out over the driver's own results.
 */
public class ClassFactory
{
	/**
	 * The java.sql.ResultSet over a command's result; it reads the select list of the statement
	 * it is bound to (StatementResultSet), else the result's own columns.
	 */
	public ResultSet createResultSet(CacheResult result, JdbcConnection connection) throws SQLException
	{
		return new JdbcResultSet(result, connection);
	}
}
