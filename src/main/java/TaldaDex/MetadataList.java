package TaldaDex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the metadata result lists (tables, columns, indexes, procedures, parameters): an
 * ordered list whose rows are filtered by NameFilters on their named fields and sorted in the
 * order JDBC metadata calls return them.
 */
abstract class MetadataList<T> {
    protected final ArrayList<T> items = new ArrayList<T>();

    /** The text of the named field ("CatalogName", "TableName", ...) of a row. */
    protected abstract String fieldOf(T item, String fieldName);

    /** What makes a row the same object as another, for dropping repeated rows. */
    protected abstract String keyOf(T item);

    protected abstract Comparator<T> order();

    protected abstract T[] newArray(int size);

    protected boolean isHidden(T item) {
        return false;
    }

    public int size() {
        return items.size();
    }

    public T get(int index) {
        return items.get(index);
    }

    public T item(int index) {
        return items.get(index);
    }

    public void set(int index, T item) {
        items.set(index, item);
    }

    public void add(T item) {
        items.add(item);
    }

    public void addAll(T[] array) {
        if (array != null) {
            for (T item : array)
                items.add(item);
        }
    }

    public T[] toArray() {
        return items.toArray(newArray(items.size()));
    }

    public T[] items() {
        return toArray();
    }

    /**
     * Keeps the rows whose field passes a filter of the given kind, e.g. filter(5, "ord%",
     * "TableName").
     */
    public void filter(int kind, String value, String fieldName) {
        applyFilter(new NameFilter(kind, value, fieldName));
    }

    public void applyFilters(List<NameFilter> filters) {
        if (filters == null)
            return;
        for (NameFilter f : filters) {
            if (f != null)
                applyFilter(f);
        }
    }

    private void applyFilter(NameFilter f) {
        switch (f.kind) {
            case NameFilter.NONE:
                return;
            case NameFilter.DISTINCT: {
                Set<String> seen = new HashSet<String>();
                ArrayList<T> kept = new ArrayList<T>();
                for (T item : items) {
                    if (seen.add(keyOf(item)))
                        kept.add(item);
                }
                items.clear();
                items.addAll(kept);
                return;
            }
            case NameFilter.VISIBLE:
                items.removeIf(this::isHidden);
                return;
            default:
                items.removeIf(item -> !f.matches(fieldOf(item, f.columnName)));
        }
    }

    public void sort() {
        Collections.sort(items, order());
    }

    /** The first difference of two rows on the named fields in turn (text without case), or 0. */
    protected int compareFields(T a, T b, String... fieldNames) {
        for (String name : fieldNames) {
            int c = compareText(fieldOf(a, name), fieldOf(b, name));
            if (c != 0)
                return c;
        }
        return 0;
    }

    public String getCatalog(int index) {
        return fieldOf(get(index), "CatalogName");
    }

    public String getSchema(int index) {
        return fieldOf(get(index), "SchemaName");
    }

    static int compareText(String a, String b) {
        if (a == null)
            return b == null ? 0 : -1;
        if (b == null)
            return 1;
        return a.compareToIgnoreCase(b);
    }

    static String key(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts)
            sb.append(p == null ? "" : p).append('\u0000');
        return sb.toString();
    }

    static boolean sameText(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
