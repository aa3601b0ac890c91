/*
 * Hands out integer slot numbers and tracks each slot as in use, free or done, all guarded by one
 * lock. acquire reuses the lowest free slot or appends a new one, and release marks a slot free.
 * takeReleasedIds reports free slots as strings and marks them done so acquire skips them, and
 * recycleDone makes done slots free again.
 */
package TaldaDex;

import java.util.ArrayList;
import java.util.List;

class SlotPool
{
    /**
     * A slot moves from IN_USE to FREE on release, from FREE to DONE in takeReleasedIds, and from
     * DONE back to FREE in recycleDone.
     */
    private static int STATE_IN_USE = 1;
    private static int STATE_DONE = 2;
    private static int STATE_FREE = 3;

    private Object lock = new Object();
    private List<Integer> states = new ArrayList<Integer>();

    public SlotPool()
    {
    }

    /**
     * A slot that is released and then acquired again before this call is not reported, because it
     * is no longer FREE.
     */
    public ArrayList<String> takeReleasedIds()
    {
        ArrayList<String> slot_ids = new ArrayList<String>();
        synchronized (lock) {
            for (int i = 0; i < states.size(); i++)
                if (states.get(i).intValue() == STATE_FREE) {
                    slot_ids.add(ByteCodec.intToString(i));
                    states.set(i, STATE_DONE);
                }
        }
        return slot_ids;
    }

    /**
     * Example: with states [IN_USE, DONE, FREE], slot 2 is returned. With no FREE entry, a new
     * slot is appended and its index, the old list size, is returned.
     */
    public int acquire()
    {
        int slotNo = -1;
        synchronized (lock) {
            for (int i = 0; i < states.size(); i++)
                if (states.get(i).intValue() == STATE_FREE) {
                    slotNo = i;
                    break;
                }

            if (slotNo < 0) {
                // allocate new slot.
                states.add(STATE_IN_USE);
                slotNo = states.size() - 1;
            }
            else
                states.set(slotNo, STATE_IN_USE);

            return slotNo;
        }
    }

    public void release(int idx)
        throws ConversionException
    {
        synchronized (lock) {
            // Only indexes that acquire handed out since the last clear are accepted.
            if (idx < 0 || idx >= states.size())
                throw new ConversionException("RSBIterator", "Should not happen.");

            states.set(idx, STATE_FREE);
        }
    }

    public void recycleDone()
    {
        synchronized (lock) {
            for (int i = 0; i < states.size(); i++)
                if (states.get(i).intValue() == STATE_DONE)
                    states.set(i, STATE_FREE);
        }
    }

    public void clear()
    {
        synchronized (lock) {
            // Replacing the list forgets every slot, so numbering restarts at 0.
            states = new ArrayList<Integer>();
        }
    }
}

// @EOF
