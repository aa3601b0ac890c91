package TaldaDex;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the operation a script calls by name. A name may carry arguments as a query string
 * ("name?a=1&b=2"), which are added to the call's input. The name is looked up, case ignored,
 * among the operations registered with the run, then among the driver's core operations
 * ("coreXxx": the class DriverDefaults.providerClasses registers under a key ending in
 * ".COREOPS.XXX", else the engine's own), then among the scripts of the run's script store.
 */
public class OperationRegistry
{
	private static final Hashtable<String, Class<? extends ItemOperation>> builtIn = new Hashtable<String, Class<? extends ItemOperation>>();

	static
	{
		builtIn.put("coreclearmetadatacache", ClearMetadataCacheOperation.class);
		builtIn.put("coreinstalllicense", InstallLicenseOperation.class);
		builtIn.put("rsblistprofile", ProfileListOperation.class);
	}

	private final Hashtable<String, ItemOperation> registered = new Hashtable<String, ItemOperation>();

	/**
	 * An operation found for a call, with the arguments its name carried.
	 */
	public static class Resolved
	{
		private final ItemOperation operation;
		private final Map<String, String> arguments;

		Resolved(ItemOperation operation, Map<String, String> arguments)
		{
			this.operation = operation;
			this.arguments = arguments;
		}

		public ItemOperation getOperation()
		{
			return operation;
		}

		void applyArguments(ItemData input)
		{
			for (Map.Entry<String, String> e : arguments.entrySet())
				input.setAttribute(e.getKey(), e.getValue());
		}
	}

	public void register(String name, ItemOperation operation)
	{
		registered.put(name.toLowerCase(), operation);
	}

	public Resolved resolve(RequestContext context, ItemRef reference) throws JsonException
	{
		if (reference == null)
			throw new JsonException("rsb:call", "The operation must be specified.");
		if (reference.getOperation() != null)
			return new Resolved(reference.getOperation(), new LinkedHashMap<String, String>());
		return resolve(context, reference.getName());
	}

	public Resolved resolve(RequestContext context, String name) throws JsonException
	{
		if (name == null || name.trim().isEmpty())
			throw new JsonException("rsb:call", "The operation must be specified.");
		Map<String, String> arguments = new LinkedHashMap<String, String>();
		String base = name.trim();
		int q = base.indexOf('?');
		if (q >= 0)
		{
			parseQuery(base.substring(q + 1), arguments);
			base = base.substring(0, q);
		}
		ItemOperation op = find(context, base);
		if (op == null)
			throw new JsonException("rsb:call", "The operation '" + base + "' could not be found.");
		return new Resolved(op, arguments);
	}

	private ItemOperation find(RequestContext context, String name) throws JsonException
	{
		String key = name.toLowerCase();
		ItemOperation op = registered.get(key);
		if (op != null)
			return op;
		Class<?> type = null;
		if (key.startsWith("core") && key.length() > 4)
		{
			String suffix = ".COREOPS." + name.substring(4).toUpperCase();
			for (Map.Entry<String, Class> e : DriverDefaults.providerClasses.entrySet())
			{
				if (e.getKey().toUpperCase().endsWith(suffix))
					type = e.getValue();
			}
		}
		if (type == null)
			type = builtIn.get(key);
		if (type != null)
			return instantiate(name, type);
		ScriptStore store = context == null ? null : context.getScriptStore();
		if (store != null)
		{
			if (store.exists(name))
				return new ScriptOperation(name);
			if (store.exists(name + ".rsb"))
				return new ScriptOperation(name + ".rsb");
		}
		return null;
	}

	private static ItemOperation instantiate(String name, Class<?> type) throws JsonException
	{
		try
		{
			Object o = type.getDeclaredConstructor().newInstance();
			if (!(o instanceof ItemOperation))
				throw new JsonException("rsb:call", "The class of operation '" + name + "' is not an operation.");
			return (ItemOperation) o;
		}
		catch (ReflectiveOperationException e)
		{
			throw new JsonException("rsb:call", "The operation '" + name + "' could not be created: " + EncodingException.describe(e), e);
		}
	}

	private static void parseQuery(String query, Map<String, String> arguments)
	{
		for (String pair : query.split("&"))
		{
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			arguments.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException | IllegalArgumentException e)
		{
			return s;
		}
	}
}
