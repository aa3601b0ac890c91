package TaldaDex;

/**
 * rsb:call op="operation" [in="item"] [out="item"]: runs an operation with the item as input (the
 * default item when none is named) and runs the body once for each item the operation gives,
 * with that item under the out name ("_out" when none is given). rsb:continue ends the body for
 * the current item; rsb:break ends the call.
 */
public class CallKeyword implements ScriptKeyword
{
	static final String DEFAULT_OUT = "_out";

	private final ScriptElement element;
	private final ScriptExpression op;
	private final ScriptExpression in;
	private final ScriptExpression out;

	public CallKeyword(ScriptElement element) throws ScriptSyntaxException
	{
		this.element = element;
		ScriptBody.checkAttributes(element, element.getQName(), "op", "in", "out");
		this.op = ScriptBody.expression(element, "op");
		this.in = ScriptBody.expression(element, "in");
		this.out = ScriptBody.expression(element, "out");
		if (op == null)
			throw new ScriptSyntaxException(element.getQName(), "The parameter op must be specified for " + element.getQName() + ".", element);
	}

	@Override
	public void execute(final RequestContext context) throws ConversionException
	{
		context.setPosition(element.position);
		context.enter(this);
		try
		{
			String operation = op.evaluate(context);
			ItemData input = in != null ? context.getItem(in.evaluate(context)) : context.getDefaultItem();
			final String outName = out != null ? out.evaluate(context) : DEFAULT_OUT;
			context.invoke(operation, input, new Callback()
			{
				@Override
				public void publish(RequestContext c, ItemData item) throws JsonException
				{
					context.setItem(outName, ItemData.copyWithFlag(item, item.getFlag()));
					try
					{
						ScriptBody.run(element, context);
					}
					catch (ContinueSignal signal)
					{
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
			}, (ItemData) null, (ItemData) null);
		}
		catch (BreakSignal signal)
		{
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
