package TaldaDex;

/**
 * Receives the content lines of a card as VCardParser reads them: each property with its value,
 * then each of its parameters.
 */
public interface ValueHandler
{
	void parseProperty(String name, String value);

	void setPropertyParam(String name, String value);
}
