package TaldaDex;

/**
 * Where the parts of a script statement write their text.
 */
class ScriptWriter
{
	private final StringBuilder text = new StringBuilder();

	public ScriptWriter write(String part)
	{
		text.append(part);
		return this;
	}

	@Override
	public String toString()
	{
		return text.toString();
	}
}
