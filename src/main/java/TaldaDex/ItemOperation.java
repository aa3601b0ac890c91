package TaldaDex;

/**
 * An operation the script engine can call by name (rsb:call op="..."): it reads its input and
 * writes its output rows through the PropertyStore it is given.
 */
public interface ItemOperation
{
	/**
	 * The operation's description as an rsb:info document, or null.
	 */
	default String getInfo()
	{
		return null;
	}

	/**
	 * The name the operation is known by, or null.
	 */
	default String getName()
	{
		return null;
	}

	void execute(PropertyStore store) throws ConversionException;
}
