package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class FreeListHeapTest
{
    @Test
    void allocatesGrowsShrinksAndFrees()
    {
        FreeListHeap heap = new HeapOwner().createHeap(1);
        CellStore store = new CellStore(heap.storage);
        int top = heap.upperView.offset, start = heap.cursorView.offset, lower = heap.lowerView.offset;
        assertEquals(0, heap.availableBytes());

        // A context cell from the top; a 4-unit block from the bottom of the units area.
        MemoryPointer ctx = heap.allocateFromTop();
        MemoryPointer stats = heap.takeFromFreeList(4);
        assertEquals(top - 12, ctx.offset);
        assertEquals(start, stats.offset);
        Cell context = new Cell(store, ctx.offset / 2);
        context.setFirstShort((short)4);
        new Cell(store, stats.offset / 2).setSecondShort((short)77);

        // Growing by a unit moves the data to a 6-unit block; the freed block serves the next
        // 4-unit request.
        MemoryPointer grown = heap.moveSlotsUp(stats, 4);
        assertNotEquals(stats.offset, grown.offset);
        assertEquals(77, new Cell(store, grown.offset / 2).getSecondShort());
        context.setChild(new ChildNode(store, grown.offset / 2));
        assertEquals(grown.offset / 2, context.getChild().getId());
        assertEquals(4, context.getFirstShort());
        assertEquals(stats.offset, heap.takeFromFreeList(4).offset);
        new Cell(store, stats.offset / 2).setFirstShort((short)2); // a caller fills what it takes
        assertEquals(12 + 72 + 48, heap.availableBytes());

        // Shrinking 6 units to 2 splits off a 4-unit block in place.
        assertSame(grown, heap.exchangeSlots(grown, 6, 2));
        assertEquals(12 + 24 + 48, heap.availableBytes());
        assertEquals(grown.offset + 24, heap.takeFromFreeList(4).offset);

        // Fill the units area with 2-unit blocks, free two neighbours: a 4-unit request is served
        // by gluing them together.
        List<MemoryPointer> pairs = new ArrayList<>();
        while (heap.cursorView.offset + 24 <= heap.upperView.offset)
            pairs.add(heap.takeFromFreeList(2));
        heap.addToFreeList(pairs.get(10), 2);
        heap.addToFreeList(pairs.get(11), 2);
        assertEquals(pairs.get(10).offset, heap.takeFromFreeList(4).offset);

        // Then memory comes from below the units area, and goes back to it when freed.
        MemoryPointer low = heap.takeFromFreeList(4);
        assertEquals(lower - 48, low.offset);
        assertEquals(lower - 48, heap.lowerView.offset);
        long used = heap.availableBytes();
        heap.addToFreeList(low, 4);
        assertEquals(used - 48, heap.availableBytes());
        heap.compactRegion();
        assertEquals(lower, heap.lowerView.offset);
        assertEquals(0, heap.freeLists[3].word());
        assertEquals(used - 48, heap.availableBytes());

        // Freeing the cell at lowerView moves lowerView up over it.
        while (heap.upperView.offset != heap.cursorView.offset)
            heap.allocateFromTop();
        MemoryPointer cell = heap.takeFromFreeList(1);
        assertEquals(lower - 12, cell.offset);
        heap.releaseSlot(cell);
        assertEquals(lower, heap.lowerView.offset);
    }
}
