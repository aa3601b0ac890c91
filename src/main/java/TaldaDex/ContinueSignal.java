package TaldaDex;

/**
 * Raised by rsb:continue: ends the body of an rsb:call for the current item.
 */
public class ContinueSignal extends ScriptSignal
{
	public ContinueSignal()
	{
		super("rsb:continue");
	}
}
