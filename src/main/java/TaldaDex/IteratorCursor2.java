/*
 * Adapts an Iterator to RowEnumerator. getCurrent returns null before the first advance and keeps
 * the last item once the iterator is exhausted.
 */
package TaldaDex;

import java.util.Iterator;

class IteratorCursor2
    implements RowEnumerator
{
    private Iterator iterator = null;
    private Object current = null;
    IteratorCursor2(Iterator iterator)
    {
        this.iterator = iterator;
    }
    
    public boolean advance()
    {
        if (!iterator.hasNext()) return false;
        current = iterator.next();
        return true;
    }
    
	public Object getCurrent()
	{
	    return current;
	}
}
