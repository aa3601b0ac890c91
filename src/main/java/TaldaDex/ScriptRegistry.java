package TaldaDex;

import java.util.List;
import java.util.Map;

/**
 * The scripts of a connection (DriverScriptStore) run for requests: a request is prepared into its
 * input item (a list value gives one value per element) and run with the script's definition.
 */
public class ScriptRegistry
{
	private final ScriptRunner runner;

	public ScriptRegistry(ScriptRunner runner)
	{
		this.runner = runner;
	}

	/**
	 * The script of that name, or null when there is none.
	 */
	public ScriptDefinition findDefinition(String name) throws JsonException
	{
		String text = runner.find(name);
		return text == null ? null : new ScriptDefinition(name, ScriptRunner.parse(name, text));
	}

	public ItemData prepare(ScriptRequest request, ItemData base)
	{
		ItemData input = base == null ? new ItemData() : ItemData.copyWithFlag(base, false);
		for (Object o : request.getParameters().entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			String name = String.valueOf(e.getKey());
			if (e.getValue() instanceof List)
			{
				for (Object v : (List) e.getValue())
					input.setAttribute(name + "#", v == null ? null : String.valueOf(v));
			}
			else
				input.setAttribute(name, e.getValue() == null ? null : String.valueOf(e.getValue()));
		}
		return input;
	}

	/**
	 * Runs the script with the input and gives the rows it pushed.
	 */
	public List<ItemData> execute(ItemData input, ScriptDefinition definition) throws ConversionException
	{
		return runner.run(definition.getScript(), input);
	}
}
