package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners told of changes to the cache tables.
 */
class ListenerRegistry {
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public synchronized void add(ChangeListener listener) {
        listeners.add(listener);
    }

    public synchronized void remove(ChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyChange(ObjectName table, int rows) {
        List<ChangeListener> copy;
        synchronized (this) {
            copy = new ArrayList<ChangeListener>(listeners);
        }
        for (ChangeListener l : copy)
            l.onChange(table, rows);
    }
}
