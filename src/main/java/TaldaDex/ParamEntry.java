package TaldaDex;

/**
 * A parameter of a card property as it is written: NAME=value.
 */
public class ParamEntry
{
	public String name;
	public String value;

	public String getValue()
	{
		return value == null ? "" : value;
	}
}
