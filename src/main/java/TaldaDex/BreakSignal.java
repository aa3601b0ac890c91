package TaldaDex;

/**
 * Raised by rsb:break: ends the block being run (such as the case of an rsb:select).
 */
public class BreakSignal extends ScriptSignal
{
	public BreakSignal()
	{
		super("rsb:break");
	}
}
