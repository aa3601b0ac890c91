package TaldaDex;

/**
 * A selected item that names another select-list item by its alias; it is read by that label.
 */
public class AliasElement extends SelectElement
{
	private final String alias;

	public AliasElement(String alias, Expression target)
	{
		super(target);
		this.alias = alias;
	}

	@Override
	public String getLabel()
	{
		return this.alias;
	}
}
