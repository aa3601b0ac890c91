package TaldaDex;

/**
 * A SQL value with its java.sql.Types type, ordered against other values by compareWith.
 */
public abstract class SqlValue
{
	/**
	 * The java.sql.Types code of the value.
	 */
	public abstract int getType();

	/**
	 * The value as a Java object (null for SQL NULL).
	 */
	public abstract Object getValue();

	/**
	 * Negative, zero or positive as this value sorts before, with or after the other.
	 */
	public abstract int compareWith(SqlValue other);
}
