/*
 * A Vector-backed list of strings with forgiving access. get returns "" for an out-of-range index
 * or a null entry, and removeAt ignores a bad index. add, set, setSize and removeAt always return
 * 0.
 */
package TaldaDex;

import java.util.Vector;

public class StringList {
	/// <summary>	Data Section	</summary>
    private Vector items = new Vector();
    
    /// <summary>	Property Section	</summary>
    public String get(int index) {
        if (index >= 0 && index < this.items.size()) {
            if (items.elementAt(index) == null) {
                return "";
            } else {
                return items.elementAt(index).toString();
            }
        } else {
            return "";
        }
    }
	
	/// <summary>	Method Section	</summary>	
    public int add(String value) {
        items.addElement(value);
		return 0;
    }
    
    /**
     * Growing the list fills the new slots with null, which get then reports as "". Shrinking it
     * drops the entries at the end.
     */
    public int setSize(int newSize) {
    	this.items.setSize(newSize);
    	return 0;
    }
    
    /**
     * The index is not checked here; Vector throws ArrayIndexOutOfBoundsException outside
     * 0..size-1.
     */
    public int set(int index, String value) {
    	this.items.setElementAt(value, index);
    	return 0;
    }
    
    public int size() {
    	return this.items.size();
    }
    
    /**
     * Clears the list by shrinking it to size 0.
     */
    public void clear() {
    	this.items.setSize(0);
    }
    /**
     * Compares with equals and returns the first match, or -1 if the value is absent.
     */
    public int indexOf(String value) {
    	return this.items.indexOf(value);
    }
    
    public int removeAt(int index) {
    	if (index >= 0 && index < this.items.size()) {
    		items.removeElementAt(index);
    	}
    	
    	return 0;
    }
    
    /**
     * Copies the entries into a new String array.
     */
    public String[] toArray() {
    	return (String [])this.items.toArray(new String[0]);
    }
    
    /**
     * Joins the entries with "," and no spaces, inside brackets, so "a" and "b" give [a,b] and an
     * empty list gives [].
     */
    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append("[");
        if (this.items.size() > 0) {
            ret.append(items.elementAt(0).toString());
            for (int i = 1; i < this.items.size(); i++) {
                ret.append(",");
                ret.append(items.elementAt(i).toString());
            }
        }
        ret.append("]");
        return ret.toString();
    }
}
