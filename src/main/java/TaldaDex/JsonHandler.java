package TaldaDex;

/**
 * Receives the events of JsonParser: each member ("name") and each object or array ("{", "[")
 * starts and ends as an element, scalar array items end as an element with an empty name, and
 * scalar values come through onValue (strings as written, escapes kept).
 */
public interface JsonHandler
{
	void startElement(String name);

	void endElement(String name);

	void onValue(String text);

	void onStatus(int level, String message);

	void onInputStart(String input);

	void onInputEnd(String input);
}
