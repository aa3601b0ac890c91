package TaldaDex;

/**
 * The field an expression applies to, by its definition (whose name is the field name).
 */
public class FieldReference
{
	private final QueryDefinition definition;

	public FieldReference(QueryDefinition definition)
	{
		this.definition = definition;
	}

	public QueryDefinition getDefinition()
	{
		return this.definition;
	}
}
