package TaldaDex;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The formatters scripts call by name in [attr | name(args)], registered process-wide (name case
 * ignored). The SQL-function/formatter classes register themselves here.
 */
public final class ScriptFormatters
{
	private static final ConcurrentHashMap<String, ScriptFormatter> formatters = new ConcurrentHashMap<String, ScriptFormatter>();

	private ScriptFormatters()
	{
	}

	public static void register(String name, ScriptFormatter formatter)
	{
		formatters.put(name.toLowerCase(), formatter);
	}

	public static ScriptFormatter find(String name)
	{
		return name == null ? null : formatters.get(name.toLowerCase());
	}

	public static String apply(String name, String value, String[] args) throws JsonException
	{
		ScriptFormatter f = find(name);
		if (f == null)
			throw new JsonException("rsb:formatter", "The formatter '" + name + "' is not known.");
		return f.format(value, args);
	}
}
