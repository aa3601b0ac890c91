package TaldaDex;

/**
 * rsb:push: hands rows to the run's output. With item="name" it pushes that item (the default
 * item when none is named); with op="operation" it runs the operation, with the in item or the
 * default item as input, and pushes each item it gives.
 */
public class PushKeyword implements ScriptKeyword
{
	private final ScriptElement element;
	private final ScriptExpression item;
	private final ScriptExpression op;
	private final ScriptExpression in;

	public PushKeyword(ScriptElement element) throws ScriptSyntaxException
	{
		this.element = element;
		ScriptBody.checkAttributes(element, element.getQName(), "item", "op", "in");
		this.item = ScriptBody.expression(element, "item");
		this.op = ScriptBody.expression(element, "op");
		this.in = ScriptBody.expression(element, "in");
		if (item != null && op != null)
			throw new ScriptSyntaxException(element.getQName(), "Both item and op cannot be specified for " + element.getQName() + ".", element);
	}

	@Override
	public void execute(final RequestContext context) throws ConversionException
	{
		context.setPosition(element.position);
		context.enter(this);
		try
		{
			if (op != null)
			{
				ItemData input = in != null ? context.getItem(in.evaluate(context)) : context.getDefaultItem();
				context.invoke(op.evaluate(context), input, new Callback()
				{
					@Override
					public void publish(RequestContext c, ItemData result) throws JsonException
					{
						context.pushRow(ItemData.copyWithFlag(result, result.getFlag()));
					}
				}, (ItemData) null, (ItemData) null);
			}
			else
			{
				ItemData row = item != null ? context.getItem(item.evaluate(context)) : context.getDefaultItem();
				context.pushRow(ItemData.copyWithFlag(row, row.getFlag()));
			}
		}
		catch (ConversionException x)
		{
			context.onError(this, x);
			throw x;
		}
		finally
		{
			context.leave(this);
		}
	}

	@Override
	public String getTagName()
	{
		return element.getQName();
	}
}
