package TaldaDex;

/**
 * Base of the signals keywords raise to change the flow of a script (break, exit, continue);
 * they are caught by the keyword they are meant for and are not errors.
 */
public class ScriptSignal extends JsonException
{
	public ScriptSignal(String tag)
	{
		super(tag, tag + " was used outside the keyword it belongs to.");
	}
}
