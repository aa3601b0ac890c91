package TaldaDex;

import java.math.BigDecimal;

/**
 * Turns the document bytes of a reply into rows of a QueryInfo. The bytes arrive through
 * onBytes; a handler that runs its own BsonStreamParser gets the parser's events (RowCallback)
 * as the on* calls below, which do nothing unless overridden.
 */
abstract class RowHandlerBase implements RowCallback
{
	protected final Namespace namespace;
	protected final QueryInfo rowSink;

	protected RowHandlerBase(Namespace namespace, QueryInfo rowSink)
	{
		this.namespace = namespace;
		this.rowSink = rowSink;
	}

	/**
	 * The next piece of document bytes; documents may be split across calls.
	 */
	public abstract void onBytes(byte[] buffer, int offset, int length) throws Exception;

	public void onStart(String name, int type)
	{
	}

	public void onEnd(String name)
	{
	}

	public void onRowId(int rowId, String iuid)
	{
	}

	public void onString(String value)
	{
	}

	public void onLong(Long value)
	{
	}

	public void onInteger(Integer value)
	{
	}

	public void onDecimal(BigDecimal value)
	{
	}

	public void onDouble(Double value)
	{
	}

	public void onBoolean(Boolean value)
	{
	}

	@Override
	public final void startElement(String name, int type)
	{
		onStart(name, type);
	}

	@Override
	public final void endElement(String name)
	{
		onEnd(name);
	}

	@Override
	public final void element(int type, String name)
	{
		onRowId(type, name);
	}

	@Override
	public final void value(String value)
	{
		onString(value);
	}

	@Override
	public final void value(Long value)
	{
		onLong(value);
	}

	@Override
	public final void value(Integer value)
	{
		onInteger(value);
	}

	@Override
	public final void value(Boolean value)
	{
		onBoolean(value);
	}

	@Override
	public final void value(BigDecimal value)
	{
		onDecimal(value);
	}

	@Override
	public final void value(Double value)
	{
		onDouble(value);
	}
}
