package TaldaDex;

/**
 * A value operand. A constant carries its TypedValue; a parameter (? or @name in the SQL text)
 * carries its name and position and takes its value when it is bound. Also used as the runtime
 * value of predicate evaluation (see BooleanValues).
 */
public class Value extends ExpressionNode implements Comparable<Value>
{
	private TypedValue value;
	private final String parameterName;
	private final int parameterIndex;

	/**
	 * A constant value.
	 */
	public Value(TypedValue value)
	{
		this.value = value == null ? TypedValue.nullValue() : value;
		this.parameterName = null;
		this.parameterIndex = -1;
	}

	public Value(int kind, String text)
	{
		this(new TypedValue(kind, text));
	}

	/**
	 * A parameter named as written (? for a positional one), at the given zero-based position
	 * among the statement's parameters.
	 */
	public Value(String parameterName, int parameterIndex)
	{
		this.value = null;
		this.parameterName = parameterName;
		this.parameterIndex = parameterIndex;
	}

	public static Value of(TypedValue value)
	{
		return new Value(value);
	}

	public boolean isParameter()
	{
		return this.parameterName != null;
	}

	public int getParameterIndex()
	{
		return this.parameterIndex;
	}

	/**
	 * The parameter name, or the SQL text of a constant.
	 */
	@Override
	public String getName()
	{
		return this.parameterName != null ? this.parameterName : toSql();
	}

	/**
	 * The value; null for a parameter that is not bound.
	 */
	public TypedValue getValue()
	{
		return this.value;
	}

	/**
	 * The java.sql.Types type of the value.
	 */
	public int getSqlType()
	{
		return getResultType();
	}

	/**
	 * The value as text, or null.
	 */
	public String getString()
	{
		return resolve(null);
	}

	/**
	 * The value as an object of its type, or null.
	 */
	public Object getObject()
	{
		return this.value == null ? null : this.value.getValue();
	}

	public boolean isBound()
	{
		return this.value != null;
	}

	/**
	 * Binds a parameter (or replaces a constant).
	 */
	public void setValue(TypedValue value)
	{
		this.value = value == null ? TypedValue.nullValue() : value;
	}

	/**
	 * The value as text, or defaultValue when it is null or not bound.
	 */
	public String resolve(String defaultValue)
	{
		return this.value == null ? defaultValue : this.value.asString(defaultValue);
	}

	public boolean isNull()
	{
		return this.value != null && this.value.isNull();
	}

	@Override
	public int getResultType()
	{
		return this.value == null ? super.getResultType() : this.value.getKind();
	}

	@Override
	public TypedValue evaluate(ValueLookup row)
	{
		return this.value == null ? TypedValue.UNRESOLVED : this.value;
	}

	/**
	 * Orders null values first, then compares the values (see TypedValue.compareTo).
	 */
	@Override
	public int compareTo(Value other)
	{
		boolean thisNull = this.value == null || this.value.isNull();
		boolean otherNull = other.value == null || other.value.isNull();
		if (thisNull || otherNull)
			return thisNull == otherNull ? 0 : (thisNull ? -1 : 1);
		return this.value.compareTo(other.value);
	}

	/**
	 * The value in the SQL of a database reached through JDBC: a parameter is a ? marker, a
	 * constant its literal.
	 */
	public String render(SqlDialect dialect)
	{
		return this.parameterName != null ? "?" : toSql();
	}

	@Override
	public String toSql()
	{
		if (this.parameterName != null)
			return this.parameterName;
		return Literal.toSqlText(this.value);
	}

	/**
	 * A parameter named as written (@p0), whose position is not known.
	 */
	public Value(String parameterName)
	{
		this(parameterName, -1);
	}
}
