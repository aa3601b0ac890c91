package TaldaDex;

/**
 * Raised by rsb:exit: ends the enclosing rsb:select, or the script.
 */
public class ExitSignal extends ScriptSignal
{
	public ExitSignal()
	{
		super("rsb:exit");
	}
}
