package TaldaDex;

/**
 * A value computed by user code (a script) for a result column, with the SQL type it produces.
 */
public class UserCodeElement
{
	private final String name;
	private final int dataType;

	public UserCodeElement(String name, int dataType)
	{
		this.name = name;
		this.dataType = dataType;
	}

	public String getName()
	{
		return this.name;
	}

	/**
	 * The java.sql.Types code of the produced value.
	 */
	public int getDataType()
	{
		return this.dataType;
	}
}
