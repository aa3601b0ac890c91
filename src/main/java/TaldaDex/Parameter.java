package TaldaDex;

/**
 * A named statement parameter with its SQL type and value. The value is read as text.
 */
public class Parameter extends ParameterValue
{
	private final String name;
	private int sqlType;

	public Parameter(String name, int sqlType, Object value)
	{
		super(value);
		this.name = name;
		this.sqlType = sqlType;
	}

	public Parameter(String name, Object value)
	{
		this(name, TypedValue.of(value).getKind(), value);
	}

	public String getName()
	{
		return this.name;
	}

	public int getSqlType()
	{
		return this.sqlType;
	}

	/**
	 * The value as text, or null.
	 */
	@Override
	public String getValue()
	{
		return this.value == null ? null : TypedValue.of(this.value).asString(null);
	}

	/**
	 * The value as given.
	 */
	public Object getObject()
	{
		return this.value;
	}

	public TypedValue getTypedValue()
	{
		return TypedValue.of(this.value);
	}

	/**
	 * Whether the parameter answers to the name, with or without a leading @ or :.
	 */
	public boolean hasName(String other)
	{
		return other != null && this.name != null && strip(this.name).equalsIgnoreCase(strip(other));
	}

	private static String strip(String name)
	{
		return name.startsWith("@") || name.startsWith(":") ? name.substring(1) : name;
	}
}
