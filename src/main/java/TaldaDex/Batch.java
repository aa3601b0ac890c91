package TaldaDex;

/**
 * A block of rows a result set read in one fetch: how many rows it held, and the release of its
 * rows once they are no longer needed (the count stays).
 */
public abstract class Batch
{
	public abstract int getSize();

	public abstract void clearRows();
}
