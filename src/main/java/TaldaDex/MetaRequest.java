package TaldaDex;

/**
 * A request of a meta-query command; its name is its SQL text.
 */
public class MetaRequest
{
	private final String name;

	public MetaRequest(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
