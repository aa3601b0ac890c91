package TaldaDex;

/**
 * What a format component (a vCard reader/writer, a JSON row reader) works with: the values it
 * is given (by name, "name#2" for the second value of name), the output item it fills, the
 * results it produces by name, the rows it builds, and services of the run (such as a page
 * provider, "PAGEPROVIDER").
 */
public interface FormatContext
{
	String getValue(String name) throws JsonException;

	int getCount(String name) throws JsonException;

	/**
	 * The values given, by name.
	 */
	ItemData getVariables();

	/**
	 * The output item.
	 */
	ItemData getOutput();

	void setValue(String name, String value) throws JsonException;

	void putResult(String name, String text) throws JsonException;

	/**
	 * A new row; it is kept when submitRow is called.
	 */
	RowMetadata createRow() throws ConversionException;

	void submitRow() throws ConversionException;

	Object getService(String name);
}
