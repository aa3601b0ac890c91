package TaldaDex;

import java.util.Arrays;

/**
 * Immutable tuple of values used as one map key: equal when the values are equal in order. The
 * seed given by the subclass starts the hash.
 */
public abstract class KeyBase
{
    private final Object[] keys;
    private final int hash;

    protected KeyBase(Object keyA, Object keyB, int seed)
    {
        keys = new Object[] { keyA, keyB };
        hash = 31 * seed + Arrays.hashCode(keys);
    }

    public Object getKey(int index)
    {
        return keys[index];
    }

    @Override
    public boolean equals(Object o)
    {
        return o != null && o.getClass() == getClass() && Arrays.equals(keys, ((KeyBase) o).keys);
    }

    @Override
    public int hashCode()
    {
        return hash;
    }

    @Override
    public String toString()
    {
        return Arrays.toString(keys);
    }
}
