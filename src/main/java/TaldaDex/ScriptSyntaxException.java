package TaldaDex;

/**
 * A keyword written wrongly in a script (an unknown or missing attribute); reported with the line
 * of the element.
 */
public class ScriptSyntaxException extends JsonException
{
	public ScriptSyntaxException(String tag, String message, ScriptElement element)
	{
		super(tag, message + (element == null ? "" : " [line " + element.position + "]"));
	}
}
