package TaldaDex;

/**
 * An element of a statement that may read a column: the table it reads from (null when
 * unqualified), its column name and the base column name it was derived from.
 */
public interface StatementElement
{
	QueryDefinition getTable();

	String getColumnName();

	String getBaseColumnName();
}
