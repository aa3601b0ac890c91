package TaldaDex;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds page rows, an index starting at 0, and an atomic pending count set from count.
 */
class PageState {
    public List<RowMetadata> rows;
    public int index;
    public AtomicInteger pendingCount;

    public PageState(int count) {
        this.index = 0;
        this.pendingCount = new AtomicInteger(count);
    }
}
