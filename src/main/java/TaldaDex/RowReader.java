package TaldaDex;

/**
 * Reads rows forward, values as text by column position.
 */
interface RowReader
{
	int columnIndex(String name) throws Exception;

	boolean next() throws Exception;

	String getString(int column) throws Exception;
}
