package TaldaDex;

/**
 * An item of a select list seen by its name and alias.
 */
public interface SelectColumn
{
	String getName();

	String getAlias();
}
