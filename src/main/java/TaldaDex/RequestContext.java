package TaldaDex;

import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * One run of a script: its named items ("_input" and those the script makes), the default item
 * rsb:set writes to, variable providers, properties (the connection the run belongs to), the
 * output (text printed and rows pushed) and the calls of operations. An operation call runs in a
 * child context that shares all of this and has its own input, output items and callback.
 */
public class RequestContext implements TemplateContext
{
	public static final String INPUT = "_input";

	/** Switches of the run. */
	public static class Options
	{
		/** Published items are handed on as flagged copies. */
		public boolean enabled;
		/** "info" asks operations for their description instead of running them. */
		public String command;
	}

	/** What the run gives back: printed text, its format, and the rows pushed. */
	public static class Output
	{
		public String format = "";
		public final StringBuilder text = new StringBuilder();
		private Callback rows;

		public void setRowHandler(Callback rows)
		{
			this.rows = rows;
		}

		public Callback getRowHandler()
		{
			return rows;
		}
	}

	/** Script-level state: the keywords being run and the operations the script declares. */
	public static class State
	{
		public final Stack<ScriptKeyword> keywordStack = new Stack<ScriptKeyword>();
		public final Hashtable<String, OperationDeclaration> operations = new Hashtable<String, OperationDeclaration>();
	}

	public final Stack<String> sourceStack;
	public final Stack<Object> pathStack;
	public final Stack<Object> paths;
	public final Options options;
	public final Output output;
	public final State scriptState;

	private final Hashtable<String, Object> items;
	private final Hashtable<String, Object> properties;
	private final Hashtable<String, SettingsStore> stores;
	private final Hashtable<String, EventData> sections;
	private final OperationRegistry operations;
	private final ScriptStore[] scriptStore;
	private final ItemData defaultItem;
	private final ItemData mainItem;
	private final ItemData firstAuxItem;
	private final ItemData secondAuxItem;
	private final Callback callback;
	private int position;

	/**
	 * A new run with an empty input item.
	 */
	public RequestContext()
	{
		this.sourceStack = new Stack<String>();
		this.pathStack = new Stack<Object>();
		this.paths = this.pathStack;
		this.options = new Options();
		this.output = new Output();
		this.scriptState = new State();
		this.items = new Hashtable<String, Object>();
		this.properties = new Hashtable<String, Object>();
		this.stores = new Hashtable<String, SettingsStore>();
		this.sections = new Hashtable<String, EventData>();
		this.operations = new OperationRegistry();
		this.scriptStore = new ScriptStore[1];
		this.defaultItem = new ItemData();
		this.mainItem = null;
		this.firstAuxItem = null;
		this.secondAuxItem = null;
		this.callback = null;
		this.items.put(INPUT, new ItemData());
		this.items.put(ContextSettings.contextKey, new ContextSettings(this));
		this.items.put(ResponseVariables.RESPONSE_NAME, new ResponseVariables(this));
		this.pathStack.push("");
	}

	private RequestContext(RequestContext parent, ItemData input, ItemData main, ItemData second, Callback callback)
	{
		this.sourceStack = parent.sourceStack;
		this.pathStack = parent.pathStack;
		this.paths = parent.paths;
		this.options = parent.options;
		this.output = parent.output;
		this.scriptState = parent.scriptState;
		this.items = parent.items;
		this.properties = parent.properties;
		this.stores = parent.stores;
		this.sections = parent.sections;
		this.operations = parent.operations;
		this.scriptStore = parent.scriptStore;
		this.defaultItem = parent.defaultItem;
		this.firstAuxItem = input;
		this.mainItem = main;
		this.secondAuxItem = second;
		this.callback = callback;
	}

	// Items

	public ItemData getInput()
	{
		return (ItemData) items.get(INPUT);
	}

	/**
	 * Gives the run its input; the default item starts as a copy of it.
	 */
	public void setInput(ItemData input)
	{
		ItemData copy = ItemData.copyWithFlag(input, false);
		items.put(INPUT, copy);
		defaultItem.removeAttribute("*");
		defaultItem.copyFrom(copy);
	}

	/**
	 * Where the run finds the scripts it calls as operations, or null.
	 */
	public ScriptStore getScriptStore()
	{
		return scriptStore[0];
	}

	public void setScriptStore(ScriptStore store)
	{
		scriptStore[0] = store;
	}

	/**
	 * The item rsb:set writes to when it names none.
	 */
	public ItemData getDefaultItem()
	{
		return defaultItem;
	}

	/**
	 * The item of that name, made empty when the run has none; an item name that belongs to a
	 * variable provider or view is an error.
	 */
	public ItemData getItem(String name) throws JsonException
	{
		Object item = lookup(name);
		if (item == null)
		{
			ItemData created = new ItemData();
			items.put(name, created);
			return created;
		}
		if (!(item instanceof ItemData))
			throw new JsonException("rsb:item", "'" + name + "' is not an item.");
		return (ItemData) item;
	}

	public void setItem(String name, ItemData item)
	{
		items.put(name, item);
	}

	public boolean hasItem(String name)
	{
		return lookup(name) != null;
	}

	/**
	 * The attribute map of that name (an item or a view of the run), or null.
	 */
	public AttributeMap findItem(String name)
	{
		Object item = lookup(name);
		return item instanceof AttributeMap ? (AttributeMap) item : null;
	}

	public Hashtable<String, Object> getItems()
	{
		return items;
	}

	public void addProvider(VariableProvider provider)
	{
		items.put(provider.getName(), provider);
	}

	private Object lookup(String name)
	{
		if (name == null)
			return null;
		Object item = items.get(name);
		if (item != null)
			return item;
		for (Map.Entry<String, Object> e : items.entrySet())
		{
			if (e.getKey().equalsIgnoreCase(name))
				return e.getValue();
		}
		return null;
	}

	/**
	 * The value of "item.attribute" when the run has that item, else of the attribute of the
	 * default item; null when there is none.
	 */
	public String getValue(String reference) throws JsonException
	{
		int dot = reference.indexOf('.');
		if (dot > 0)
		{
			Object item = lookup(reference.substring(0, dot));
			if (item != null)
				return valueOf(item, reference.substring(dot + 1));
		}
		return defaultItem.getAttribute(reference);
	}

	/**
	 * Sets "item.attribute" of an item the run has, else the attribute of the default item.
	 */
	public void setValue(String reference, String value) throws JsonException
	{
		int dot = reference.indexOf('.');
		if (dot > 0)
		{
			Object item = lookup(reference.substring(0, dot));
			String attribute = reference.substring(dot + 1);
			if (item instanceof VariableProvider)
			{
				((VariableProvider) item).setValue(attribute, value);
				return;
			}
			if (item instanceof AttributeMap)
			{
				((AttributeMap) item).setSetting(attribute, value);
				return;
			}
		}
		defaultItem.setAttribute(reference, value);
	}

	/**
	 * All values of "item.attribute" (or of the default item's attribute), as getValue finds it;
	 * null when there is none.
	 */
	public String[] getValues(String reference) throws JsonException
	{
		int dot = reference.indexOf('.');
		Object item = dot > 0 ? lookup(reference.substring(0, dot)) : null;
		String attribute = item != null ? reference.substring(dot + 1) : reference;
		if (item == null)
			item = defaultItem;
		if (item instanceof ItemData && attribute.indexOf('#') < 0)
		{
			Vector<String> values = ((ItemData) item).getValues(attribute);
			return values.isEmpty() ? null : values.toArray(new String[0]);
		}
		String value = valueOf(item, attribute);
		return value == null ? null : new String[] { value };
	}

	private static String valueOf(Object item, String attribute) throws JsonException
	{
		if (item instanceof VariableProvider)
			return ((VariableProvider) item).getValue(attribute, false);
		return ((AttributeMap) item).getValue(attribute);
	}

	/**
	 * Takes the properties, stores and script store of another run (a script run as an
	 * operation of it).
	 */
	public void inherit(RequestContext other)
	{
		properties.putAll(other.properties);
		stores.putAll(other.stores);
		scriptStore[0] = other.scriptStore[0];
		options.enabled = other.options.enabled;
	}

	// Properties, stores and sections

	public Object getProperty(String name)
	{
		return name == null ? null : properties.get(name);
	}

	public void setProperty(String name, Object value)
	{
		if (value == null)
			properties.remove(name);
		else
			properties.put(name, value);
	}

	/**
	 * A variable of the run: "item.attribute" or a property of that name.
	 */
	public Object getVariable(String name) throws JsonException
	{
		Object property = getProperty(name);
		return property != null ? property : getValue(name);
	}

	public SettingsStore getStore(String name)
	{
		SettingsStore store = stores.get(name);
		if (store == null)
		{
			store = new SettingsStore();
			stores.put(name, store);
		}
		return store;
	}

	public void setStore(String name, SettingsStore store)
	{
		stores.put(name, store);
	}

	/**
	 * The parameters of the request the run answers (its "_input" values).
	 */
	public EventData getParameters()
	{
		return new EventData(getInput());
	}

	/**
	 * A named section of the request (such as "_httpheaders"), empty until something is put in it.
	 */
	public EventData getSection(String name)
	{
		EventData section = sections.get(name);
		if (section == null)
		{
			section = new EventData();
			sections.put(name, section);
		}
		return section;
	}

	/**
	 * The item the current keyword works on: the default item.
	 */
	public ItemData getDataItem()
	{
		return defaultItem;
	}

	// Operations

	public OperationRegistry getOperations()
	{
		return operations;
	}

	public ItemData getMainItem()
	{
		return mainItem;
	}

	public ItemData getFirstAuxItem()
	{
		return firstAuxItem;
	}

	public ItemData getSecondAuxItem()
	{
		return secondAuxItem;
	}

	public Callback getCallback()
	{
		return callback;
	}

	public void invoke(String operation, ItemData input, Callback callback, ItemData output, ItemData second) throws JsonException
	{
		run(operations.resolve(this, operation), input, null, callback, output, second);
	}

	public void invoke(ItemRef operation, ItemData input, Callback callback, ItemData output, ItemData second) throws JsonException
	{
		run(operations.resolve(this, operation), input, null, callback, output, second);
	}

	public void invoke(String operation, ItemData input, CallArgs args, ItemData output, ItemData second) throws JsonException
	{
		run(operations.resolve(this, operation), input, args, args == null ? null : args.getCallback(), output, second);
	}

	public void invoke(ItemRef operation, ItemData input, CallArgs args, ItemData output, ItemData second) throws JsonException
	{
		run(operations.resolve(this, operation), input, args, args == null ? null : args.getCallback(), output, second);
	}

	/**
	 * Runs the operation of the request and returns every item it published.
	 */
	public Vector execute(CallRequest request, ItemData input, ItemData output, ItemData second) throws JsonException
	{
		final Vector<ItemData> result = new Vector<ItemData>();
		OperationRegistry.Resolved op = request.getOperation() != null
				? operations.resolve(request.getContext(), request.getOperation())
				: operations.resolve(request.getContext(), request.getReference());
		run(op, input, null, new Callback()
		{
			@Override
			public void publish(RequestContext context, ItemData item)
			{
				result.add(ItemData.copyWithFlag(item, item.getFlag()));
			}
		}, output, second);
		return result;
	}

	private void run(OperationRegistry.Resolved op, ItemData input, CallArgs args, final Callback callback,
			final ItemData output, ItemData second) throws JsonException
	{
		ItemData callInput = new ItemData();
		if (input != null)
			callInput.copyFrom(input);
		op.applyArguments(callInput);
		if (args != null)
			args.applyTo(callInput);
		Callback sink = new Callback()
		{
			@Override
			public void publish(RequestContext context, ItemData item) throws JsonException
			{
				if (output != null)
				{
					output.removeAttribute("*");
					output.copyFrom(item);
				}
				if (callback != null)
					callback.publish(RequestContext.this, item);
			}
		};
		RequestContext call = new RequestContext(this, callInput, new ItemData(), second, sink);
		try
		{
			op.getOperation().execute(new OperationCall(call));
		}
		catch (JsonException e)
		{
			throw e;
		}
		catch (ConversionException e)
		{
			throw new JsonException(e.getCode(), e.getMessage(), e);
		}
	}

	// Keywords being run

	public void setPosition(int line)
	{
		this.position = line;
	}

	public int getPosition()
	{
		return position;
	}

	public void enter(ScriptKeyword keyword)
	{
		scriptState.keywordStack.push(keyword);
	}

	public void leave(ScriptKeyword keyword)
	{
		if (!scriptState.keywordStack.isEmpty() && scriptState.keywordStack.peek() == keyword)
			scriptState.keywordStack.pop();
	}

	/**
	 * Notes the failing keyword's line in the run's log property "_lasterror".
	 */
	public void onError(ScriptKeyword keyword, ConversionException error)
	{
		properties.put("_lasterror", keyword.getTagName() + " (line " + position + "): " + error.getMessage());
	}

	// TemplateContext

	@Override
	public String getSourceName()
	{
		return sourceStack.isEmpty() ? null : sourceStack.peek();
	}

	@Override
	public int getLine()
	{
		return position;
	}

	// Output

	/**
	 * Hands a row to the run's row handler; a run without one keeps no rows.
	 */
	public void pushRow(ItemData row) throws JsonException
	{
		Callback rows = output.getRowHandler();
		if (rows != null)
			rows.publish(this, row);
	}

	public void print(String text)
	{
		output.text.append(text);
	}
}
