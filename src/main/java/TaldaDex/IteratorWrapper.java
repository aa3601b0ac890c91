package TaldaDex;

/**
 * A RowIterator that steps through another one.
 */
public class IteratorWrapper implements RowIterator
{
	protected final RowIterator inner;

	public IteratorWrapper(RowIterator inner)
	{
		this.inner = inner;
	}

	@Override
	public boolean advance() throws Exception
	{
		return this.inner.advance();
	}

	@Override
	public Object getCurrent()
	{
		return this.inner.getCurrent();
	}
}
