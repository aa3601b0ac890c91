package TaldaDex;

/**
 * What an operation sees of its call: named properties of the run, its input values, the output
 * row it fills (addOutput/setValue) and hands on (endRow/pushRow), and calls of other operations.
 */
public interface PropertyStore
{
	Object get(String name);

	String getInput(String name) throws JsonException;

	void addOutput(String name, String value) throws JsonException;

	void setValue(String name, String value) throws JsonException;

	void endRow() throws JsonException;

	void pushRow() throws JsonException;

	/**
	 * The output row as a row of cells (first value of each output attribute).
	 */
	RowMetadata getRowMetadata();

	/**
	 * Runs another operation; each row it returns goes to the listener.
	 */
	void invoke(String operation, ScriptItem input, RowListener listener, ScriptItem output) throws ConversionException;
}
