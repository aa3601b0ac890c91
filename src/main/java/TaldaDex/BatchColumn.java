package TaldaDex;

/**
 * A column a data change statement sets (or compares in its WHERE), with the value it receives:
 * a parameter to bind per batch row, or a constant.
 */
public interface BatchColumn
{
	String getName();

	boolean isParameter();

	/**
	 * The parameter, or null when the value is a constant.
	 */
	Value getParameter();

	/**
	 * The constant value (or the bound parameter's value), or null when it is not known.
	 */
	TypedValue getValue();
}
