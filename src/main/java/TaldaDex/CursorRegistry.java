package TaldaDex;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The open server cursors of a TDS session, by handle.
 */
final class CursorRegistry
{
    private final Hashtable<Integer, CursorHandle> cursors = new Hashtable<Integer, CursorHandle>();

    public void add(CursorHandle cursor)
    {
        cursors.put(cursor.getId(), cursor);
    }

    /**
     * The open cursor with the handle, or null.
     */
    public CursorHandle get(int id)
    {
        CursorHandle cursor = cursors.get(id);
        if (cursor != null && cursor.isClosed())
        {
            cursors.remove(id);
            return null;
        }
        return cursor;
    }

    public void closeAll()
    {
        for (CursorHandle cursor : new ArrayList<CursorHandle>(cursors.values()))
            cursor.release();
        cursors.clear();
    }
}
