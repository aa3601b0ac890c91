package TaldaDex;

/**
 * A script error reported at the place in the script where it happened; the tag names the keyword
 * (such as "rsb:continue") and is the error's code.
 */
public class TemplateException extends JsonException
{
	public TemplateException(String tag, String message, TemplateContext context)
	{
		super(tag, message + locationOf(context));
	}

	private static String locationOf(TemplateContext context)
	{
		if (context == null)
			return "";
		String source = context.getSourceName();
		return " [" + (source == null || source.isEmpty() ? "" : source + ", ") + "line " + context.getLine() + "]";
	}
}
