package TaldaDex;

/**
 * The model side of a FreeListHeap: it owns the text area, which grows upward from the heap's
 * base to floor, and sets up the heap's unit-size tables.
 */
class HeapOwner
{
    /** End of the text area; the heap never hands out memory below it. */
    public MemoryPointer floor;

    /**
     * Makes a heap of the given megabytes. The grades are 1-4 units in steps of 1, then steps of
     * 2, 3 and 4 up to 128 units; slotIndex maps a unit count to the smallest grade that holds it.
     */
    public FreeListHeap createHeap(int megabytes)
    {
        FreeListHeap heap = new FreeListHeap(this);
        int i = 0, k = 1;
        for (; i < FreeListHeap.tier1Size; i++, k += 1)
            heap.slotUnits[i] = (short)k;
        for (k++; i < FreeListHeap.tier1Size + FreeListHeap.tier2Size; i++, k += 2)
            heap.slotUnits[i] = (short)k;
        for (k++; i < FreeListHeap.tier1Size + FreeListHeap.tier2Size + FreeListHeap.tier3Size; i++, k += 3)
            heap.slotUnits[i] = (short)k;
        for (k++; i < FreeListHeap.slotCount; i++, k += 4)
            heap.slotUnits[i] = (short)k;
        for (k = 0, i = 0; k < 128; k++)
        {
            if (heap.slotUnits[i] < k + 1)
                i++;
            heap.slotIndex[k] = (short)i;
        }
        heap.allocateStorage(megabytes);
        heap.initializeRegions();
        return heap;
    }
}
