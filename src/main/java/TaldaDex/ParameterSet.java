package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The values bound to a statement's parameters, by position (1-based, for ?) or by name (for
 * @name), each with its java.sql.Types type.
 */
public class ParameterSet {
    public static class Entry {
        public final String name;
        public final Object value;
        public final int sqlType;

        public Entry(String name, Object value, int sqlType) {
            this.name = name;
            this.value = value;
            this.sqlType = sqlType;
        }
    }

    private final List<Entry> entries = new ArrayList<Entry>();

    /**
     * Sets the parameter at a 1-based position, growing the list as needed.
     */
    public void set(int index, Object value, int sqlType) {
        while (entries.size() < index)
            entries.add(null);
        entries.set(index - 1, new Entry(null, value, sqlType));
    }

    public void set(String name, Object value, int sqlType) {
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (e != null && e.name != null && e.name.equalsIgnoreCase(name)) {
                entries.set(i, new Entry(e.name, value, sqlType));
                return;
            }
        }
        entries.add(new Entry(name, value, sqlType));
    }

    /**
     * The entry at a 1-based position, or null when unset.
     */
    public Entry get(int index) {
        return (index >= 1 && index <= entries.size()) ? entries.get(index - 1) : null;
    }

    public Entry get(String name) {
        for (Entry e : entries)
            if (e != null && e.name != null && e.name.equalsIgnoreCase(name))
                return e;
        return null;
    }

    public int size() {
        return entries.size();
    }

    public void clear() {
        entries.clear();
    }

    public ParameterSet copy() {
        ParameterSet p = new ParameterSet();
        p.entries.addAll(entries);
        return p;
    }
}
