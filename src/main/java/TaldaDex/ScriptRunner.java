package TaldaDex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the scripts of a script store: parses a script, runs it with an input item and gives back
 * the rows it pushed. Properties given to the runner (such as the connection) are properties of
 * every run.
 */
public class ScriptRunner
{
	private final ScriptStore store;
	private final RequestContext template = new RequestContext();

	public ScriptRunner(ScriptStore store)
	{
		this.store = store;
		this.template.setScriptStore(store);
	}

	public ScriptRunner setProperty(String name, Object value)
	{
		template.setProperty(name, value);
		return this;
	}

	/**
	 * Takes over the properties of a run (for a script run as an operation of it).
	 */
	public ScriptRunner inherit(RequestContext context)
	{
		template.inherit(context);
		return this;
	}

	public ScriptStore getStore()
	{
		return store;
	}

	/**
	 * The text of the script, or null when the store has no script of that name.
	 */
	public String find(String fileName) throws JsonException
	{
		return store == null ? null : store.load(fileName);
	}

	/**
	 * The parsed script of that name; fails when the store has none.
	 */
	public RsbScriptProcessor parse(String fileName) throws JsonException
	{
		String text = find(fileName);
		if (text == null)
			throw new JsonException("rsb:parse", "The script '" + fileName + "' does not exist.");
		return parse(fileName, text);
	}

	public static RsbScriptProcessor parse(String fileName, String text) throws JsonException
	{
		RsbScriptProcessor script = new RsbScriptProcessor(null, fileName);
		script.parseScript(fileName, null, text, null, null);
		return script;
	}

	/**
	 * What the script declares in its rsb:info, or null when it declares nothing.
	 */
	public OperationDeclaration declarationOf(String fileName) throws JsonException
	{
		return parse(fileName).getRoot().getOperation();
	}

	public List<ItemData> run(String fileName, Map<String, String> input) throws ConversionException
	{
		ItemData item = new ItemData();
		if (input != null)
		{
			for (Map.Entry<String, String> e : input.entrySet())
				item.setAttribute(e.getKey(), e.getValue());
		}
		return run(parse(fileName), item);
	}

	/**
	 * Runs a parsed script with the input and returns the rows it pushed.
	 */
	public List<ItemData> run(RsbScriptProcessor script, ItemData input) throws ConversionException
	{
		final List<ItemData> rows = new ArrayList<ItemData>();
		RequestContext context = new RequestContext();
		context.inherit(template);
		context.setInput(input == null ? new ItemData() : input);
		context.output.setRowHandler(new Callback()
		{
			@Override
			public void publish(RequestContext c, ItemData item)
			{
				rows.add(item);
			}
		});
		script.execute(context);
		return rows;
	}
}
