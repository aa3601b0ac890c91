package TaldaDex;

/**
 * A column of a result given by its name (a path into the documents) and the label it is shown
 * under.
 */
class AliasedColumn extends ColumnReference
{
	public AliasedColumn(String name)
	{
		super(name);
	}

	public AliasedColumn(String name, String alias)
	{
		super(name);
		setAlias(alias);
	}
}
