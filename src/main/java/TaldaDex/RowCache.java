package TaldaDex;

import java.util.ArrayList;

/**
 * Keeps the batches a result set has read, so that it can move back to earlier rows. With a
 * fetch size set, the oldest batches are dropped once more rows than that are cached (the
 * newest batch always stays); the position tells how many batches were dropped.
 */
final class RowCache
{
	private final ArrayList<Batch> batches = new ArrayList<Batch>();
	private int fetchSize;
	private int position;

	public void add(Batch batch)
	{
		batches.add(batch);
		trim();
	}

	public int getBatchCount()
	{
		return batches.size();
	}

	/**
	 * The cached batch at the given index (0 is the oldest one still cached).
	 */
	public Batch getBatch(int index)
	{
		return batches.get(index);
	}

	/**
	 * The number of rows in the cached batches.
	 */
	public int getCachedRowCount()
	{
		int count = 0;
		for (Batch batch : batches)
			count += batch.getSize();
		return count;
	}

	/**
	 * How many batches were dropped before the first cached one.
	 */
	public int getPosition()
	{
		return position;
	}

	/**
	 * The most rows to keep; 0 keeps every batch.
	 */
	public void setFetchSize(int fetchSize)
	{
		this.fetchSize = fetchSize;
		trim();
	}

	private void trim()
	{
		if (fetchSize <= 0)
			return;
		while (batches.size() > 1 && getCachedRowCount() > fetchSize)
		{
			batches.remove(0);
			position++;
		}
	}
}
