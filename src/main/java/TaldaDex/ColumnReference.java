package TaldaDex;

/**
 * A reference to a column, optionally qualified by its table. The name may be a dotted path into
 * nested documents (address.city).
 */
public class ColumnReference extends ExpressionNode
{
	private QueryDefinition table;
	private String name;

	public ColumnReference(String name)
	{
		this(null, name);
	}

	public ColumnReference(QueryDefinition table, String name)
	{
		this.table = table;
		this.name = name;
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

	@Override
	public QueryDefinition getTable()
	{
		return this.table;
	}

	/**
	 * Sets the qualifier and name; used by the parser once the FROM clause is known.
	 */
	void resolve(QueryDefinition table, String name)
	{
		this.table = table;
		this.name = name;
	}

	/**
	 * Without a row the value is unresolved. With a row it is read under "alias.name" first, then
	 * under the plain name, as a value of its own type; a missing value is null.
	 */
	@Override
	public TypedValue evaluate(ValueLookup row)
	{
		if (row == null)
			return TypedValue.UNRESOLVED;
		Object value = null;
		if (this.table != null)
			value = row.lookupValue(this.table.getAlias() + "." + this.name);
		if (value == null)
			value = row.lookupValue(this.name);
		if (value == null)
			return TypedValue.nullValue();
		return value instanceof String ? new TypedValue(DataType.STRING, (String) value) : TypedValue.of(value);
	}

	@Override
	public String toSql()
	{
		String column = "[" + this.name + "]";
		if (this.table != null && this.table.getAlias() != null)
			return "[" + this.table.getAlias() + "]." + column;
		return column;
	}
}
