/*
 * Holds an ordered list of value items together with a hash seed and a nesting depth. Lists passed
 * to addFlattened, merge or the copying constructor are spliced in element by element rather than
 * stored as one item. nextLevel copies the list into a new instance one depth deeper. contentHash
 * mixes the seed into a list-style hash of the elements, and merge folds the other list's seed
 * into this one's.
 */
package TaldaDex;

import java.util.ArrayList;

public class BsonArray extends ArrayList<ValueItem> implements ValueList
{
	private int hashSeed;
	private int depth = 1;
	private static long MODULUS = 4294967291L;

	private BsonArray(int seed, int depth)
	{
		this.hashSeed = seed;
		this.depth = depth;
	}

	public BsonArray(int seed)
	{
		this(seed, 1);
	}

	protected BsonArray(ValueList source, int depth) throws Exception
	{
		for(ValueItem a : source)
			addFlattened(a);
		this.hashSeed = source.getSeed();
		this.depth = depth;
	}

	@Override
	public int getSeed()
	{
		return this.hashSeed;
	}

	@Override
	public int getDepth()
	{
		return this.depth;
	}

	protected BsonArray nextDepth() throws Exception
	{
		return new BsonArray(this, this.depth + 1);
	}

	@Override
	public ValueList nextLevel() throws Exception
	{
		return nextDepth();
	}

	@Override
	public void addFlattened(ValueItem arg)
	{
		if(arg instanceof ValueList)
		{
			for(ValueItem e : (ValueList)arg)
				add(e);
		}
		else
			add(arg);
	}

	@Override
	public void prepend(ValueItem arg)
	{
		add(0, arg);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * Squares the value modulo MODULUS and returns inputs at or above MODULUS unchanged. For
	 * values above half the modulus, the result is reflected to MODULUS minus the remainder.
	 */
	private long squareMod(long value)
	{
		if(value >= MODULUS)
			return value;

		final long product = value * value;
		return value <= (MODULUS / 2)
			? product % MODULUS
			: (MODULUS - (product % MODULUS));
	}

	@Override
	public int contentHash()
	{
		// Starting from seed + 1 lets different seeds hash differently even when the list is
		// empty, so seed 0 with no elements gives 1.
		int result = this.hashSeed + 1;
		for(ValueItem a : this)
		{
			result = (31 * result) + (a == null ? 0 : a.hashCode());
		}
		return result;
	}

	@Override
	public void merge(ValueList fp)
	{
		for(ValueItem a : fp)
			addFlattened(a);

		this.hashSeed = this.hashSeed + (int)squareMod(squareMod(fp.getSeed()) + 1000000);
	}

	public Object hashValue()
	{
		return hashCode();
	}

	@Override
	public int identityHash()
	{
		return System.identityHashCode(this);
	}

	@Override
	public ValueItem item(int index)
	{
		return super.get(index);
	}
}
