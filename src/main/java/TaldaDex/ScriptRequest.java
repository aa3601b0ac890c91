package TaldaDex;

import java.util.Hashtable;

/**
 * A request to run a script of a registry with input values.
 */
public class ScriptRequest
{
	private final String scriptName;
	private final Hashtable parameters;

	private ScriptRequest(String scriptName, Hashtable parameters)
	{
		this.scriptName = scriptName;
		this.parameters = parameters == null ? new Hashtable() : parameters;
	}

	public static ScriptRequest create(String scriptName, Hashtable parameters)
	{
		return new ScriptRequest(scriptName, parameters);
	}

	public String getScriptName()
	{
		return scriptName;
	}

	public Hashtable getParameters()
	{
		return parameters;
	}
}
