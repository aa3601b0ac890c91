package TaldaDex;

import java.util.HashMap;
import java.util.Vector;

/**
 * An item of the script engine as operations and remoting code see it: named attributes, each with
 * one or more text values (index 0 is the first value). WrappedItem holds an engine item
 * (ItemData); InMemoryDataItem holds remoting parameters.
 */
public interface ScriptItem
{
	String getCustomValue(String name);

	void putUnsupported(String name, String value) throws JsonException;

	String getFirstValue(String name) throws JsonException;

	String getValue(String name, int index) throws JsonException;

	int countValues(String name) throws JsonException;

	String[] getKeys();

	String[] listKeys(String startsWith);

	void setFirstValue(String name, String value) throws JsonException;

	void addValue(String name, String value) throws JsonException;

	void setValue(String name, String value, int index) throws JsonException;

	void putIndexedValue(int index, String value) throws JsonException;

	void putIndexedValueAt(int index, String value, int property) throws JsonException;

	void clearKey(String name) throws JsonException;

	void copyFrom(ScriptItem source) throws JsonException;

	void setFlag(boolean flag);

	boolean isFlagSet();

	HashMap getMap() throws JsonException;

	void setMap(HashMap value) throws JsonException;

	Vector getVector() throws JsonException;

	void setVector(Vector value) throws JsonException;

	void putVector(String name, Vector value) throws JsonException;

	int getCount(String name) throws JsonException;

	String getAt(int index) throws JsonException;

	String getAtIndex(int index, int property) throws JsonException;

	int getLength(int index) throws JsonException;

	/**
	 * Adds the cells of a row as values of the item, one value per cell.
	 */
	default void add(RowMetadata row) throws JsonException
	{
		for (String name : row.getNames())
			addValue(name, row.get(name));
	}
}
