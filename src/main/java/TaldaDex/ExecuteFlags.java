package TaldaDex;

/**
 * Bits of the execution mode a statement is run with.
 */
public final class ExecuteFlags
{
	private ExecuteFlags()
	{
	}

	/**
	 * Whether the statement is a call the driver makes itself (ProcedureCall.NATIVE, as the
	 * operations of a script make them), whose values are handed on as they are.
	 */
	public static boolean isFlagSet(int flags)
	{
		return (flags & ProcedureCall.NATIVE) != 0;
	}
}
