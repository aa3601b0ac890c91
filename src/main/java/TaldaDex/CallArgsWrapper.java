package TaldaDex;

/**
 * The arguments of a synchronous call: a copy of the caller's arguments (none when null), so the
 * engine can add to them without changing the caller's.
 */
public class CallArgsWrapper extends CallArgs
{
	public CallArgsWrapper(CallArgs args)
	{
		if (args != null)
		{
			values.putAll(args.values);
			callback = args.callback;
		}
	}
}
