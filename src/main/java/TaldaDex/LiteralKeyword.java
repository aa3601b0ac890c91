package TaldaDex;

/**
 * An element of a script that is not a keyword (markup to output): running it prints the element
 * with its attribute values evaluated, then its body, then its end tag.
 */
public class LiteralKeyword implements ScriptKeyword
{
	private final ScriptElement element;

	public LiteralKeyword(ScriptElement element)
	{
		this.element = element;
	}

	@Override
	public void execute(RequestContext context) throws ConversionException
	{
		StringBuilder sb = new StringBuilder("<").append(element.getQName());
		for (ScriptAttribute a : element.attributes)
		{
			String value = new ScriptExpression(a.getValue(), element).evaluate(context);
			sb.append(' ').append(a.getName()).append("=\"").append(escape(value)).append('"');
		}
		if (element.children().isEmpty())
		{
			context.print(sb.append("/>").toString());
			return;
		}
		context.print(sb.append('>').toString());
		ScriptBody.run(element, context);
		context.print("</" + element.getQName() + ">");
	}

	private static String escape(String s)
	{
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	@Override
	public String getTagName()
	{
		return element.getQName();
	}
}
