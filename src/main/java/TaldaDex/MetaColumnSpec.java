package TaldaDex;

/**
 * A column of a table the driver creates for itself in the cache database: name, SQL type name,
 * length (text, unset for types without one) and the NOT NULL flag.
 */
public class MetaColumnSpec
{
	public String name;
	public String type;
	/** Set for a column written NOT NULL. */
	public boolean notNull;
	public String length;
}
