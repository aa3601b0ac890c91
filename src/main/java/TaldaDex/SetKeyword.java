package TaldaDex;

/**
 * rsb:set attr="name" value="..." [item="item"]: sets an attribute of the item (the default item
 * when none is named; "item.name" also names one). Without a value attribute the element's text is
 * the value. "name#" appends a value.
 */
public class SetKeyword implements ScriptKeyword
{
	private final ScriptElement element;
	private final ScriptExpression attr;
	private final ScriptExpression value;
	private final ScriptExpression item;

	public SetKeyword(ScriptElement element) throws ScriptSyntaxException
	{
		this.element = element;
		ScriptBody.checkAttributes(element, element.getQName(), "attr", "value", "item");
		this.attr = ScriptBody.expression(element, "attr");
		this.value = ScriptBody.expression(element, "value");
		this.item = ScriptBody.expression(element, "item");
		if (attr == null)
			throw new ScriptSyntaxException(element.getQName(), "The parameter attr must be specified for " + element.getQName() + ".", element);
	}

	@Override
	public void execute(RequestContext context) throws ConversionException
	{
		context.enter(this);
		try
		{
			String name = attr.evaluate(context);
			String v = value != null ? value.evaluate(context) : bodyText(context);
			if (item != null)
				context.getItem(item.evaluate(context)).setAttribute(name, v);
			else
				context.setValue(name, v);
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

	private String bodyText(RequestContext context) throws JsonException
	{
		StringBuilder sb = new StringBuilder();
		for (ScriptElement child : element.children())
		{
			if (child instanceof ScriptNode && child.keyword instanceof PrintKeyword)
				sb.append(((PrintKeyword) child.keyword).evaluate(context));
		}
		return sb.toString().trim();
	}

	@Override
	public String getTagName()
	{
		return element.getQName();
	}
}
