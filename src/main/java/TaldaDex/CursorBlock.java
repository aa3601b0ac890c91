package TaldaDex;

/**
 * A forward cursor whose current row's values are read by column position.
 */
interface CursorBlock
{
	boolean next() throws ConversionException;

	Object getValue(int column) throws ConversionException;
}
