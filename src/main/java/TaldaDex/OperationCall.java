package TaldaDex;

/**
 * One call of an operation as the operation sees it: the FlowContext of the call (its input,
 * output and second output items) together with the PropertyStore view operations read their
 * inputs and write their output rows through.
 */
public class OperationCall extends ItemCallHandler implements PropertyStore
{
	private final RequestContext call;

	public OperationCall(RequestContext call)
	{
		super(call);
		this.call = call;
	}

	@Override
	public Object get(String name)
	{
		return call.getProperty(name);
	}

	@Override
	public String getInput(String name) throws JsonException
	{
		return getFirstAuxItem() == null ? null : getAttribute(name);
	}

	/**
	 * Sets an output value; "name#" adds one more value.
	 */
	@Override
	public void addOutput(String name, String value) throws JsonException
	{
		((WrappedItem) getMainItem()).setAttribute(name, value);
	}

	@Override
	public void setValue(String name, String value) throws JsonException
	{
		setAttributeValue(name, value);
	}

	@Override
	public void endRow() throws JsonException
	{
		publish();
	}

	@Override
	public void pushRow() throws JsonException
	{
		publish();
	}

	/**
	 * The output item as a row an operation fills before pushing it (see OutputRow).
	 */
	@Override
	public RowMetadata getRowMetadata()
	{
		return new OutputRow(((WrappedItem) getMainItem()).getItem());
	}

	@Override
	public void invoke(String operation, ScriptItem input, final RowListener listener, ScriptItem output) throws ConversionException
	{
		ItemData in = new ItemData();
		if (input != null)
			new WrappedItem(in).copyFrom(input);
		ItemData out = output instanceof WrappedItem ? ((WrappedItem) output).getItem() : null;
		call.invoke(operation, in, new Callback()
		{
			@Override
			public void publish(RequestContext context, ItemData item) throws JsonException
			{
				if (listener == null)
					return;
				try
				{
					listener.onRow(rowOf(item));
				}
				catch (JsonException e)
				{
					throw e;
				}
				catch (ConversionException e)
				{
					throw new JsonException(e.getCode(), e.getMessage(), e);
				}
			}
		}, out, (ItemData) null);
	}

	/**
	 * The item as a row of cells: the first value of each attribute.
	 */
	static ItemWriter rowOf(ItemData item)
	{
		ItemWriter row = new ItemWriter();
		for (String name : item.names())
			row.set(name, item.getValueAt(name, 1));
		return row;
	}
}
