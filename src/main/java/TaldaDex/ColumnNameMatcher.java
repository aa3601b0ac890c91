package TaldaDex;

/**
 * Gives the columns of a table, for matching column names to tables.
 */
public interface ColumnNameMatcher
{
	ColumnInfo3[] findColumns(String catalog, String schema, String table) throws Exception;
}
