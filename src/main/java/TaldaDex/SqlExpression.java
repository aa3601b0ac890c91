package TaldaDex;

import java.sql.Types;

/**
 * A target column of an INSERT or UPDATE with the value it receives: a constant, a parameter, or
 * (for SqlColumn) nothing yet.
 */
public class SqlExpression extends ExpressionNode implements BatchColumn
{
	private final String name;
	private final Expression value;
	private ExpressionColumnInfo columnInfo;

	/**
	 * The constant a column receives: set when the value is a literal (or a constant expression).
	 */
	public static final class Constant
	{
		private final TypedValue value;

		Constant(TypedValue value)
		{
			this.value = value;
		}

		public boolean isSet()
		{
			return this.value != null;
		}

		public TypedValue get()
		{
			return this.value;
		}

		public SqlValue toSqlValue()
		{
			return new TypedSqlValue(this.value);
		}

		/**
		 * The constant as a Java value, or null.
		 */
		public Object getValue()
		{
			return this.value == null ? null : this.value.getValue();
		}
	}

	public SqlExpression(String name, Expression value)
	{
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public String getColumnName()
	{
		return this.name;
	}

	/**
	 * The expression assigned to the column, or null.
	 */
	public Expression getValueExpression()
	{
		return this.value;
	}

	@Override
	public boolean isParameter()
	{
		return ExpressionParser.isParameter(this.value);
	}

	/**
	 * The parameter the column receives, or null.
	 */
	@Override
	public Value getParameter()
	{
		return isParameter() ? (Value) this.value : null;
	}

	/**
	 * Whether the value is another parameter (see ParameterReference).
	 */
	public boolean isParameterReference()
	{
		return false;
	}

	/**
	 * The literal value the column receives, or null when it is no constant.
	 */
	public Constant getLiteral()
	{
		Constant c = getConstant();
		return c.isSet() ? c : null;
	}

	public Constant getConstant()
	{
		if (this.value == null || isParameter())
			return new Constant(null);
		try
		{
			TypedValue v = this.value.evaluate((ValueLookup) null);
			return new Constant(v.isUnresolved() ? null : v);
		}
		catch (Exception e)
		{
			return new Constant(null);
		}
	}

	/**
	 * The value the column receives: the constant, or the bound parameter value; null when neither
	 * is known.
	 */
	@Override
	public TypedValue getValue()
	{
		if (isParameter())
			return ((Value) this.value).getValue();
		return getConstant().get();
	}

	/**
	 * The java.sql.Types type of the value the column receives (a parameter's bound value), from its
	 * Java type: INTEGER or BIGINT for whole numbers, DOUBLE for other numbers, BOOLEAN, TIMESTAMP,
	 * VARBINARY, else VARCHAR (also for a parameter not bound yet).
	 */
	public int getValueSqlType()
	{
		TypedValue v = getValue();
		Object raw = v == null ? null : v.getValue();
		if (raw instanceof Long)
		{
			long n = (Long) raw;
			return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? Types.INTEGER : Types.BIGINT;
		}
		if (raw instanceof Integer || raw instanceof Short || raw instanceof Byte)
			return Types.INTEGER;
		if (raw instanceof Number)
			return Types.DOUBLE;
		if (raw instanceof Boolean)
			return Types.BOOLEAN;
		if (raw instanceof java.util.Date || raw instanceof DateValue)
			return Types.TIMESTAMP;
		if (raw instanceof byte[])
			return Types.VARBINARY;
		return Types.VARCHAR;
	}

	public ExpressionColumnInfo getColumnInfo()
	{
		return this.columnInfo;
	}

	public void setColumnInfo(ExpressionColumnInfo columnInfo)
	{
		this.columnInfo = columnInfo;
	}

	@Override
	public Expression[] getChildren()
	{
		return this.value == null ? new Expression[0] : new Expression[] { this.value };
	}

	@Override
	public TypedValue evaluate(ValueLookup row) throws Exception
	{
		return this.value == null ? TypedValue.UNRESOLVED : this.value.evaluate(row);
	}

	@Override
	public String toSql()
	{
		return "[" + this.name + "]" + (this.value == null ? "" : " = " + this.value.toSql());
	}
}
