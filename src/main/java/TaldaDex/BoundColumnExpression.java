package TaldaDex;

/**
 * A column already bound to its definition; resolvers leave it unchanged.
 */
public class BoundColumnExpression extends ColumnExpression
{
	public BoundColumnExpression(QueryDefinition table, String name, String alias, ColumnBinding binding)
	{
		super(table, name, alias);
		setBinding(binding);
	}
}
