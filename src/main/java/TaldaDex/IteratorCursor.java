/*
 * Wraps an Iterator as a cursor: advance moves to the next element and getCurrent returns it.
 * getCurrent gives null before the first advance and keeps the last element after the end.
 */
package TaldaDex;

import java.util.Iterator;

class IteratorCursor implements ObjectCursor
{
    private Iterator iterator = null;
    private Object current = null;

    IteratorCursor(Iterator iter)
    {
        this.iterator = iter;
    }

    public boolean advance()
    {
        if(!iterator.hasNext()) return false;
        current = iterator.next();
        return true;
    }

    public Object getCurrent()
    {
        return current;
    }
}
