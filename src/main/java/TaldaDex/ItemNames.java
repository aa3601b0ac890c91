package TaldaDex;

/**
 * Resolves a name an operation was given: "[...]" references in it are replaced by their values in
 * the script run.
 */
public final class ItemNames
{
	private ItemNames()
	{
	}

	public static String resolve(RequestContext context, String name) throws JsonException
	{
		if (name == null || name.indexOf('[') < 0)
			return name;
		return new ScriptExpression(name, null).evaluate(context);
	}
}
