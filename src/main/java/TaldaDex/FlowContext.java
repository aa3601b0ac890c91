package TaldaDex;

/**
 * What an operation run by the script engine works with: its input item (first auxiliary item),
 * the output item it fills and publishes (main item), a second output item, calls of other
 * operations (by name or reference, synchronous or not, with input, arguments and output items),
 * and the properties and variables of the run.
 */
public interface FlowContext
{
	void call(String operation) throws JsonException;

	void callByRef(ItemRef operation) throws JsonException;

	void callAsync(String operation) throws JsonException;

	void callByRefWithInput(ItemRef operation, ScriptItem input) throws JsonException;

	void callWithInput(String operation, ScriptItem input) throws JsonException;

	void callAsyncWithInput(String operation, ScriptItem input) throws JsonException;

	void callWithInputAndArgs(String operation, ScriptItem input, CallArgs args) throws JsonException;

	void callByRefWithInputAndArgs(ItemRef methodRef, ScriptItem input, CallArgs args) throws JsonException;

	void callAsyncWithArgs(String operation, ScriptItem input, CallArgs args) throws JsonException;

	void callByRefWithOutput(ItemRef methodRef, ScriptItem input, CallArgs args, ScriptItem output) throws JsonException;

	void callWithOutput(String operation, ScriptItem input, CallArgs args, ScriptItem output) throws JsonException;

	void callAsyncWithOutput(String operation, ScriptItem input, CallArgs args, ScriptItem output) throws JsonException;

	void callWithTwoOutputs(String operation, ScriptItem input, CallArgs args, ScriptItem firstOutput, ScriptItem secondOutput) throws JsonException;

	void callAsyncWithTwoOutputs(String operation, ScriptItem input, CallArgs args, ScriptItem firstOutput, ScriptItem secondOutput) throws JsonException;

	ScriptItem[] callMultiple(String operation, ScriptItem input) throws JsonException;

	ScriptItem[] callMultipleWithOutput(String operation, ScriptItem input, ScriptItem output) throws JsonException;

	ScriptItem[] callMultipleByRef(ItemRef methodRef, ScriptItem input) throws JsonException;

	ScriptItem[] callMultipleByRefWithOutput(ItemRef methodRef, ScriptItem input, ScriptItem output) throws JsonException;

	Cursor openCursor(ItemRef method, ScriptItem item) throws JsonException;

	Cursor openCursorByName(String method, ScriptItem item) throws JsonException;

	ScriptItem createItem();

	ScriptItem getFirstAuxItem();

	ScriptItem getSecondAuxItem();

	ScriptItem getMainItem();

	String getAttribute(String attrName) throws JsonException;

	String getAttributeAt(String attrName, int i) throws JsonException;

	int getAttributeCount(String attrName) throws JsonException;

	void setAttributeValue(String name, String value) throws JsonException;

	void setAttributeWithIndex(String name, String value, int index) throws JsonException;

	void removeAttribute(String name) throws JsonException;

	String resolveName(String name) throws JsonException;

	void publish() throws JsonException;

	void publishFeed(String title, String description) throws JsonException;

	Object getProperty(String name);

	Object getVariable(String name) throws JsonException;

	void setProperty(String name, Object value) throws JsonException;
}
