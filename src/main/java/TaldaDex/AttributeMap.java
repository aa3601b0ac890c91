package TaldaDex;

import java.util.Vector;

/**
 * A named map of attributes the script engine reads as "[name.attr]": an item of a script run,
 * or a view of the run itself (ContextSettings, "_context"). Values are indexed from 1.
 */
public interface AttributeMap
{
	Vector<String> getNames(String pattern);

	int getCount(String name) throws JsonException;

	String getValue(String name) throws JsonException;

	String getValueAt(String name, int index) throws JsonException;

	void setSetting(String name, String value) throws JsonException;

	AttributeMap forPattern(String pattern, boolean makeCopy);

	String describe(String key, boolean indent) throws JsonException;

	Vector<String> listNames(String pattern, boolean isCase);
}
