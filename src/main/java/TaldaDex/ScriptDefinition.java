package TaldaDex;

/**
 * A script a registry has, parsed.
 */
public class ScriptDefinition
{
	private final String name;
	private final RsbScriptProcessor script;

	public ScriptDefinition(String name, RsbScriptProcessor script)
	{
		this.name = name;
		this.script = script;
	}

	public String getName()
	{
		return name;
	}

	public RsbScriptProcessor getScript()
	{
		return script;
	}
}
