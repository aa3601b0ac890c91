package TaldaDex;

/**
 * Runs and writes out the children of a script element in order, skipping those another keyword
 * has consumed.
 */
final class ScriptBody
{
	private ScriptBody()
	{
	}

	static void run(ScriptElement element, RequestContext context) throws ConversionException
	{
		for (ScriptElement child : element.children())
		{
			if (child.consumed || child.keyword == null)
				continue;
			context.setPosition(child.position);
			child.keyword.execute(context);
		}
	}

	/**
	 * Runs the children with the keyword entered on the context.
	 */
	static void runEntered(ScriptKeyword keyword, ScriptElement element, RequestContext context) throws ConversionException
	{
		context.enter(keyword);
		try
		{
			run(element, context);
		}
		finally
		{
			context.leave(keyword);
		}
	}

	static void write(ScriptElement element, CodeWriter writer) throws JsonException
	{
		for (ScriptElement child : element.children())
		{
			if (!child.consumed && child.keyword != null)
				child.keyword.writeBody(writer, true);
		}
	}

	/**
	 * Fails on an attribute the keyword does not take.
	 */
	static void checkAttributes(ScriptElement element, String tag, String... allowed) throws ScriptSyntaxException
	{
		for (ScriptAttribute a : element.attributes)
		{
			boolean known = a.getName().startsWith("xmlns");
			for (String name : allowed)
				known |= a.getName().equalsIgnoreCase(name);
			if (!known)
				throw new ScriptSyntaxException(tag, "Unknown attribute " + a.getName() + ".", element);
		}
	}

	static ScriptExpression expression(ScriptElement element, String attribute)
	{
		String value = element.getAttribute(attribute);
		return value == null ? null : new ScriptExpression(value, element);
	}
}
