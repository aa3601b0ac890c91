/*
 * Stores named lists of strings in memory behind the ScriptItem interface and treats names
 * case-insensitively by lower-casing them on every read and write. setValue is the single write
 * path: setFirstValue targets slot 0, addValue targets the slot after the last, and getValue reads
 * a slot back. Only these list operations, key listing, clearKey and copyFrom do work. The child,
 * vector, map and indexed members throw JsonException or return null, and the flag is not stored.
 */
package TaldaDex;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class InMemoryDataItem implements ScriptItem {
	/**
	 * Maps each lower-cased name to its values in slot order.
	 */
	private Hashtable<String, Vector<String>> values = new Hashtable<String, Vector<String>>();
	
	@Override
	public String getCustomValue(String name) {
		return null;
	}
	@Override
	public void putUnsupported(String name, String value) throws JsonException {
		throw new JsonException("TDSDataItem", "Not supported.");
	}
	@Override
	public String getFirstValue(String name) throws JsonException {
		return getValue(name, 0);
	}
	@Override
	public String getValue(String name, int index) throws JsonException {

		name = name.toLowerCase();
		// A missing name or an empty list gives "" rather than null, but an index past the end of
		// a non-empty list throws from Vector.get.
		if (values.containsKey(name)) {
			Vector<String> list = values.get(name);
			if ((list != null) && (list.size() > 0)) {
				return list.get(index);
			}
		}
		return "";
	}
	@Override
	public int countValues(String name) throws JsonException {
		// Returns the number of values under name.
		Vector<String> list = values.get(name.toLowerCase());
		return (list == null) ? 0 : list.size();
	}
	@Override
	public String[] getKeys() {
		// An empty prefix matches every key.
		return this.listKeys("");
	}
	@Override
	public String[] listKeys(String startsWith) {
		Vector<String> keys = new Vector<String>();
		Enumeration<String> keyEnum = values.keys();
		while (keyEnum.hasMoreElements()) {
			String key = keyEnum.nextElement();
			// Keys are lower-cased, so the prefix is too.
			if (startsWith == null || key.startsWith(startsWith.toLowerCase())) {
				keys.add(key);
			}
		}
		return keys.toArray(new String[0]);
	}
	@Override
	public void setFirstValue(String name, String value) throws JsonException {
		setValue(name, value, 0);
	}
	@Override
	public void addValue(String name, String value) throws JsonException {
		// countValues gives the list size, so the value is appended.
		setValue(name, value, countValues(name));
		
	}
	@Override
	public void setValue(String name, String value, int index) throws JsonException {

		name = name.toLowerCase();
		Vector<String> vec = null;
		if (values.containsKey(name)) {
			vec = values.get(name);
		}
		if (vec == null) {		
			vec = new Vector<String>();	
			values.put(name, vec);
		}
		// An index inside the list replaces that slot; any other index, negative or too large,
		// appends. For example, with two values stored, index 5 puts the new value at slot 2.
		if ((index > -1) && (index < vec.size())) {
			vec.set(index, value);
		} else {
			vec.add(value);
		}
	}
	@Override
	public void putIndexedValue(int index, String value) throws JsonException {
		throw new JsonException("MySqlDataItem", "Not supported.");

	}
	@Override
	public void putIndexedValueAt(int index, String value, int property) throws JsonException {
		throw new JsonException("MySqlDataItem", "Not supported.");

		
	}
	@Override
	public void clearKey(String name) throws JsonException {
		// Clears only name.
		values.remove(name.toLowerCase());
	}	
	@Override
	public void copyFrom(ScriptItem source) throws JsonException {

		// The map is cleared first, so a null source leaves this item empty, and so does a source
		// that fails the cast below.
		this.values.clear();

		// Only another InMemoryDataItem can be copied; any other ScriptItem makes the cast fail.
		InMemoryDataItem sourceItem = (InMemoryDataItem)source;
		if(sourceItem != null) {
			Enumeration<String> keys = sourceItem.values.keys();
			while(keys.hasMoreElements()) {
				String key = keys.nextElement();
				Vector<String> vec = sourceItem.values.get(key);
				// Each list is copied into a new Vector, so later changes on either item don't
				// affect the other.
				this.values.put(key, new Vector<String>(vec));
			}			
		}
	}

	@Override
	public void setFlag(boolean flag) {
		
	}
	@Override
	public boolean isFlagSet() {
		
		return false;
	}
	@Override
	public HashMap getMap() throws JsonException {
				
		return null;
	}
	@Override
	public void setMap(HashMap value) throws JsonException {
		
		throw new JsonException("TDSDataItem", "Not supported.");

	}
	@Override
	public Vector getVector() throws JsonException {
				
		throw new JsonException("TDSDataItem", "Not supported.");
	}
	@Override
	public void setVector(Vector value) throws JsonException {
		
		throw new JsonException("TDSDataItem", "Not supported.");
	}
	@Override
	public void putVector(String name, Vector value) throws JsonException {
		
		throw new JsonException("TDSDataItem", "Not supported.");
	}
	@Override
	public int getCount(String name) throws JsonException {
		
		throw new JsonException("TDSDataItem", "Not supported.");
		
	}
	@Override
	public String getAt(int index) throws JsonException {
		
		throw new JsonException("TDSDataItem", "Not supported.");

		
	}
	@Override
	public String getAtIndex(int index, int property) throws JsonException {
		
		throw new JsonException("TDSDataItem", "Not supported.");
		
		
	}
	@Override
	public int getLength(int index) throws JsonException {
		
		throw new JsonException("TDSDataItem", "Not supported.");
		
		
	}
	public String[] getNames() {
		
		return null;
	}
	public String[] getValues(String key) {
		
		return null;
	}
	public ScriptItem getChild(String name) throws JsonException {
		
		throw new JsonException("TDSDataItem", "Not supported.");
	}
	public ScriptItem getChildAt(String name, int index) throws JsonException {
		
		throw new JsonException("TDSDataItem", "Not supported.");
		
	}
	public int getChildCount(String name) throws JsonException {
		
		throw new JsonException("TDSDataItem", "Not supported.");
					}
	public void setChild(String index, ScriptItem val) throws JsonException {
		
		throw new JsonException("TDSDataItem", "Not supported.");
		
	}
	public void setChildAt(String index, ScriptItem val, int property) throws JsonException {
		
		throw new JsonException("TDSDataItem", "Not supported.");
		
		
	}
	public void removeChild(String index) throws JsonException {
		
		throw new JsonException("TDSDataItem", "Not supported.");
		
	}



}
