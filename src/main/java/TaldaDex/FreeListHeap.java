/*
 * Manages an arena of 12-byte slots, handed out as blocks of whole slots, with one free list per
 * size class. initializeRegions must run after allocateStorage. It splits the arena into a reserve
 * from owner.floor up to lowerView and a pool from lowerView up to upperView. Multi-slot blocks
 * are carved upward from cursorView and single slots downward from upperView. Once those two meet,
 * requests use the free lists, then a larger class split down, then slots cut from the top of the
 * reserve.
 */
package TaldaDex;

class FreeListHeap
{
    /**
     * tier4Size is (131 - 4 - 8 - 12) / 4 = 26 by integer division, so slotCount is 38. The
     * weighted sum 1*4 + 2*4 + 3*4 + 4*26 is 128, the size of the largest pieces
     * coalesceFreeBlocks hands out.
     */
    public static int tier1Size = 4, tier2Size = 4, tier3Size = 4, tier4Size = (131 - 1 * tier1Size - 2 * tier2Size - 3 * tier3Size) / 4;
    public static int slotBytes = 12;
    public static int slotCount = tier1Size + tier2Size + tier3Size + tier4Size;

    private int allocatedBytes;
    private HeapOwner owner;
    public MemoryArena storage;
    /**
     * Countdown of failed searches. At zero, the next findFreeBlock runs coalesceFreeBlocks, which
     * resets it to 0x2000.
     */
    public long scanState;
    public MemoryPointer baseView, lowerView, cursorView, upperView;
    public FreeList[] freeLists = new FreeList[slotCount];
    /**
     * slotUnits[q] is queue q's block size in slots, and slotIndex[n - 1] picks the queue for n
     * slots. The split code uses the queue just below that pick when its size is not exactly n.
     */
    public short[] slotUnits = new short[slotCount];
    public short[] slotIndex = new short[128];

    public FreeListHeap(HeapOwner owner)
    {
        this.allocatedBytes = 0;
        this.owner = owner;
    }

    private void reset()
    {
        if (allocatedBytes > 0)
        {
            this.allocatedBytes = 0;
            if (storage != null)
                storage = null;
        }
    }

    private long slotBytesFor(int units)
    {
        // Block length in bytes is 8*units + 4*units = 12*units, so 3 units give 36. The sum is
        // int arithmetic, masked to an unsigned 32-bit value.
        return(0xffffffffL & 8 * units + 4 * units);
    }

    private void splitBlock(MemoryPointer tailSlot, int block, int queue)
    {
        int freeUnits;
        int remainderQueue;
        MemoryPointer remainderSlot;

        freeUnits = slotUnits[block] - slotUnits[queue];
        remainderSlot = tailSlot.copy();
        remainderSlot.moveTo((int)(tailSlot.address() + slotBytesFor(slotUnits[queue])));

        // With no queue of exactly freeUnits, a piece of the queue below the pick is listed first,
        // then the rest. For example, if 6 is a class and 7 is not, 6 slots and then 1 slot are
        // pushed.
        if (slotUnits[remainderQueue = slotIndex[freeUnits - 1]] != freeUnits)
        {
            short units = slotUnits[--remainderQueue];

            freeLists[remainderQueue].push(remainderSlot, units);
            remainderSlot.advance((int)slotBytesFor(units));

            freeUnits -= units;
        }
        freeLists[slotIndex[freeUnits - 1]].push(remainderSlot, freeUnits);
    }

    /**
     * Counts bytes in use. It starts from the arena size and subtracts the untouched gap between
     * cursorView and upperView, the reserve below lowerView, and every listed block. A list's
     * word() serves as its entry count, which compactRegion lowers by one per removal.
     */
    public long availableBytes()
    {
        long bytes;
        int queue;
        bytes = allocatedBytes - (upperView.offset - cursorView.offset) - (lowerView.offset - owner.floor.offset);
        for (queue = 0; queue < slotCount; ++queue)
            bytes -= slotBytes * slotUnits[queue] * freeLists[queue].word();

        return(bytes);
    }

    private void coalesceFreeBlocks()
    {
        int queue; // free queue
        int size, start, step;
        FreeBlock head, tail, block, next;

        // Collect the free blocks on the arena's list
        head = this.storage.freeHead();
        // A zero char at the cursor carries no free marker, so a merge scan that reaches the
        // untouched pool stops there.
        if (this.cursorView.address() != this.upperView.address())
            this.cursorView.writeChar('\0');

        tail = new FreeBlock(head.arena, head.offset);
        tail.setNext((FreeList)null);

        // Add each queue's linked list into the accumulator, combining
        // blocks
        for (queue = 0; queue < slotCount; ++queue)
        {
            while (freeLists[queue].hasNext())
            {
                block = MemoryPointer.toBlock(freeLists[queue].pop());
                if (block.units() == 0)
                    continue;

                start = block.offset;

                // Absorb the following blocks while they carry the free marker;
                // units() counts slots, so multiply by the slot size
                while (true)
                {
                    // start stays fixed while units() grows, so each pass looks just past the
                    // enlarged block. For example, a 2-slot block at 0 followed by a marked 3-slot
                    // block at 24 becomes 5 slots, and the scan then checks offset 60.
                    next = new FreeBlock(block.arena, (int)(start + block.units() * 12L));
                    if ((next.word() & 0xffffL) != 0xffffL)
                        break;
                    block.setUnits(block.units() + next.units()); // Collapse n slots into current
                    // Zero units flags the absorbed block, so it is skipped wherever it is popped
                    // later.
                    next.setUnits(0L);
                }

                // Now add it to the end of our current list
                tail.append(block);
                tail = new FreeBlock(block.arena, block.offset);
            }
        } // for( queue )

        // Allocate each block to its new free queue
        while (head.hasNext())
        {
            block = MemoryPointer.toBlock(head.pop());
            size = (int)block.units();
            if (size == 0)
                continue;

            // Hand out oversized blocks in pieces of 128 units
            while (size > 128)
            {
                // For example, 300 slots yield two 128-slot pieces on the last queue and leave 44
                // to classify.
                freeLists[slotCount - 1].push(FreeBlock.asPointer(block), 128);
                size -= 128;
                block = new FreeBlock(block.arena, block.skip(128));
            }

            // If the block is not at its grade, split off the excess first
            if (slotUnits[queue = slotIndex[size-1]] != size)
            {
                // The queue below slotIndex's pick takes the front of the block; the last step
                // slots go on list step - 1.
                step = size - slotUnits[(--queue)];
                next = new FreeBlock(block.arena, block.offset);
                next.skip(size - step);
                freeLists[step - 1].push(FreeList.toPointer(next), step);
            }
            freeLists[queue].push(FreeList.toPointer(block), slotUnits[queue]);
        }

        this.scanState = 0x2000;
    }

    public void initializeRegions()
    {
        int queue, size;

        for (queue = 0; queue < freeLists.length; queue++)
            freeLists[queue] = new FreeList();

        owner.floor = baseView.copy();

        // Upper view marks the end of the allocated bytes
        upperView = new MemoryPointer(storage,baseView.address() + allocatedBytes);

        // Lower view sits 7/8 of the allocated bytes below the upper view
        size = ((allocatedBytes / 8) / slotBytes) * 7;
        // For one mebibyte: 1048576 / 8 = 131072, then / 12 = 10922, then * 7 = 76454 slots, so
        // lowerView sits 917448 bytes below upperView.
        lowerView = new MemoryPointer(storage,upperView.address() - slotBytes * size);

        cursorView = lowerView.copy();
        this.scanState = 0;
    }

    /**
     * The size is in mebibytes, so 2 becomes 2097152 bytes. An unchanged size keeps the current
     * arena. Otherwise a new arena and baseView replace it, and initializeRegions must run again.
     * The result is always true.
     */
    public boolean allocateStorage(int size)
    {
        size <<= 20; // size *= 1048576

        if (allocatedBytes == size)
            return(true);

        // If allocatedBytes is nonzero, free it up first
        reset();

        this.storage = new MemoryArena(size);
        this.baseView = new MemoryPointer(this.storage, MemoryArena.baseAddress);
        allocatedBytes = size;

        return(true);
    }

    private MemoryPointer findFreeBlock(int queue)
    {
        int i;

        // Coalesce the free lists whenever the scan countdown has run out
        i = queue;
        if (this.scanState == 0)
        {
            coalesceFreeBlocks();
            if (freeLists[queue].hasNext())
                return(freeLists[queue].pop());
        }

        do
        {
            // Running past the last queue counts as a failed search. The reserve must then hold
            // strictly more bytes than the block needs, and the block is cut from its top.
            if (++i == slotCount)
            {
                --scanState;
                int bytes = (int)(slotBytesFor(slotUnits[queue]));

                if ((lowerView.address() - owner.floor.address()) > bytes)
                {
                    lowerView.advance(- bytes); // Steal bytes from lowerView
                    return(lowerView.copy());
                }

                return null;
            }
        } while (!freeLists[i].hasNext());

        MemoryPointer freeBlock = freeLists[i].pop();
        splitBlock(freeBlock,i,queue);

        return(freeBlock);
    }

    /**
     * Returns a block of the class chosen for wantedUnits (1 to 128), which may hold more slots
     * than asked. It tries the list head first, then fresh slots at cursorView, then
     * findFreeBlock.
     */
    public MemoryPointer takeFromFreeList(int wantedUnits)
    {
        MemoryPointer freeBlock;
        int queue;

        queue = slotIndex[wantedUnits - 1];
        if (freeLists[queue].hasNext())
            return(freeLists[queue].pop());

        freeBlock = cursorView.copy();
        cursorView.advance((int)slotBytesFor(slotUnits[queue]));
        if (cursorView.address() > upperView.address())
        {
            // No more bytes available in the free pool, search the larger
            // queues and the lower region before giving up
            cursorView.advance((int)-slotBytesFor(slotUnits[queue]));
            return(findFreeBlock(queue));
        }

        return(freeBlock);
    }

    public MemoryPointer allocateFromTop()
    {
        if (upperView.address() != cursorView.address())
        {
            // There are bytes available in the top region, take them first
            upperView.advance(-slotBytes);

            return(upperView.copy());
        }

        if (freeLists[0].hasNext())
            return(freeLists[0].pop());

        return(findFreeBlock(0));
    }

    /**
     * Copies 12-byte slots as three words each through src's arena. The do-while copies once
     * before testing, so count must be at least 1.
     */
    private void copySlots(MemoryPointer dest, MemoryPointer src, int count)
    {
        MemoryArena memory;
        int destOffset, srcOffset;

        memory = src.arena;

        destOffset = dest.offset;
        srcOffset = src.offset;

        do
        {
            memory.writeWord(destOffset+0,memory.readWord(srcOffset+0));
            memory.writeWord(destOffset+4,memory.readWord(srcOffset+4));
            memory.writeWord(destOffset+8,memory.readWord(srcOffset+8));
            destOffset += slotBytes;
            srcOffset += slotBytes;
        } while (--count != 0);
    }

    /**
     * Grows a block of queue slots by one. If queue and queue + 1 slots map to the same class, the
     * block is returned as is. Otherwise the contents move to a new block and the old block is
     * listed, or null is returned with the old block untouched.
     */
    public MemoryPointer moveSlotsUp(MemoryPointer view, int queue)
    {
        MemoryPointer newView;
        int wantedUnits, actualQueue;

        wantedUnits = queue;
        actualQueue = slotIndex[queue - 1];
        if (actualQueue == slotIndex[wantedUnits])
            return(view);

        // Give it a try
        newView = takeFromFreeList(wantedUnits + 1);
        if (newView != null)
        {
            copySlots(newView,view,queue);
            freeLists[actualQueue].push(view, queue);
        }

        return(newView);
    }

    public MemoryPointer exchangeSlots(MemoryPointer view, int fromQueue, int toQueue)
    {
        int oldActualQueue, newActualQueue;
        MemoryPointer newView;

        oldActualQueue = slotIndex[fromQueue - 1];
        newActualQueue = slotIndex[toQueue - 1];
        if (oldActualQueue == newActualQueue)
            return(view);

        // Attempt to simply exchange the view
        if (freeLists[newActualQueue].hasNext())
        {
            newView = freeLists[newActualQueue].pop();
            copySlots(newView,view,toQueue);
            // Add the old view back in
            freeLists[oldActualQueue].push(view, slotUnits[oldActualQueue]);
            return(newView);
        }

        splitBlock(view,oldActualQueue, newActualQueue);
        return(view);
    }

    public void addToFreeList(MemoryPointer v, int queue)
    {
        queue = slotIndex[queue - 1];
        freeLists[queue].push(v, slotUnits[queue]);
    }

    /**
     * A slot away from lowerView joins queue 0's list. The slot at lowerView gets the all-ones
     * marker instead, and lowerView moves up over it, returning it to the reserve.
     */
    public void releaseSlot(MemoryPointer v)
    {
        if (v.offset != lowerView.offset)
        {
            freeLists[0].push(v, 1);
            return;
        }

        // Coalesce with lowerView
        v.arena.writeWord(v.offset, 0xffffffffL);
        lowerView.advance(slotBytes);
    }

    public void compactRegion()
    {
        int[] relinks = new int[slotCount];
        int i;
        FreeList curHead;
        FreeBlock curBlock, nextBlock;

        // First, move lowerView up as far as we can
        while (((curHead = MemoryPointer.toNode(lowerView.copy())).word() & 0xffffL) == 0xffffL)
        {
            // Increase lowerView and count the relinks
            curBlock = MemoryPointer.toBlock(FreeList.toPointer(curHead));
            nextBlock = new FreeBlock(curBlock.arena, curBlock.offset);
            nextBlock.skip((int)nextBlock.units());
            lowerView.moveTo(nextBlock.offset);
            relinks[slotIndex[(int)(curBlock.units() - 1)]]++;
            curBlock.setWord(0L);
        }

        // Unlink the blocks absorbed into lowerView from each free list
        for (i = 0; i < slotCount; ++i)
        {
            curHead = freeLists[i];
            while (relinks[i] != 0)
            {
                while (curHead.next().word() == 0)
                {
                    curHead.removeNext();
                    freeLists[i].setWord(freeLists[i].word() - 1L);
                    if (--relinks[i] == 0)
                        break;
                }
                curHead = curHead.next();
            }
        }
    }

    /**
     * A block lying within 16384 bytes above lowerView, and not above its class's list head, moves
     * into that head block. The old block is then listed, or returned to the reserve if it sits at
     * lowerView; any other block comes back unchanged.
     */
    public MemoryPointer shrinkBlock(MemoryPointer segment, int oldSize)
    {
        MemoryPointer freeBlock;
        int queue;
        short actualQueue;

        queue = oldSize;
        actualQueue = slotIndex[queue - 1];
        if (segment.offset > (lowerView.offset + (1<<14)) || segment.offset
                > freeLists[actualQueue].next().offset)
            return(segment);

        else
        {
            freeBlock = freeLists[actualQueue].pop();
            copySlots(freeBlock,segment,queue);
            queue = slotUnits[actualQueue];
            if (segment.offset != lowerView.offset)
                freeLists[actualQueue].push(segment,queue);
            else
                lowerView.advance((int)slotBytesFor(queue));

            return(freeBlock);
        }
    }

}
