package TaldaDex;

/**
 * A schema field taken from a query's projection: it is found by its path in the sampled
 * documents rather than by its name.
 */
public class ProjectionField implements SchemaField
{
	private final String name;
	private final String path;
	private final QueryDefinition query;

	public ProjectionField(String name, String path, QueryDefinition query)
	{
		this.name = name;
		this.path = path;
		this.query = query;
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public String getPath()
	{
		return this.path;
	}

	/**
	 * A projected field is read in place and never refers to a nested table.
	 */
	@Override
	public NestedReference getNested()
	{
		return null;
	}

	@Override
	public QueryDefinition getQuery()
	{
		return this.query;
	}
}
