package TaldaDex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A part of a script statement (NamedItem): the context of the statement it belongs to and the
 * options given after it (WITH name = value, ...); it writes itself to a ScriptWriter and copies
 * itself with clone.
 */
public abstract class ScriptStatementPart implements Cloneable
{
	protected StatementContext context;
	private final Map<String, String> options = new LinkedHashMap<String, String>();

	protected ScriptStatementPart(StatementContext context)
	{
		this.context = context;
	}

	public abstract void write(ScriptWriter writer) throws Exception;

	@Override
	public abstract Object clone();

	public void setOption(String name, String value)
	{
		options.put(name, value);
	}

	/**
	 * The option of that name (ignoring case), or null.
	 */
	public String getOption(String name)
	{
		for (Map.Entry<String, String> e : options.entrySet())
			if (e.getKey().equalsIgnoreCase(name))
				return e.getValue();
		return null;
	}

	protected void copyFrom(ScriptStatementPart source)
	{
		this.context = source.context;
		this.options.clear();
		this.options.putAll(source.options);
	}
}
