package TaldaDex;

import java.sql.Types;

/**
 * Common base of the expression nodes: alias, binding, column info and result type, and the
 * defaults of the element views (no table, no column).
 */
public abstract class ExpressionNode implements Expression
{
	private String alias;
	private ColumnBinding binding;
	private ExpressionColumnInfo info;
	private int resultType = Types.OTHER;
	private ParseContext context;

	@Override
	public String getAlias()
	{
		return this.alias;
	}

	@Override
	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	@Override
	public boolean hasAlias()
	{
		return this.alias != null && this.alias.length() > 0;
	}

	@Override
	public String getName()
	{
		return toSql();
	}

	@Override
	public ColumnBinding getBinding()
	{
		return this.binding;
	}

	@Override
	public void setBinding(ColumnBinding binding)
	{
		this.binding = binding;
	}

	@Override
	public ExpressionColumnInfo getInfo()
	{
		return this.info;
	}

	@Override
	public void setInfo(ExpressionColumnInfo info)
	{
		this.info = info;
	}

	@Override
	public int getResultType()
	{
		return this.resultType;
	}

	public void setResultType(int resultType)
	{
		this.resultType = resultType;
	}

	public ParseContext getContext()
	{
		return this.context;
	}

	public void setContext(ParseContext context)
	{
		this.context = context;
	}

	@Override
	public QueryDefinition getTable()
	{
		return null;
	}

	@Override
	public QueryDefinition getTableReference()
	{
		return getTable();
	}

	@Override
	public String getTableName()
	{
		QueryDefinition table = getTable();
		return table == null ? null : table.getTableName();
	}

	@Override
	public String getColumnName()
	{
		return null;
	}

	@Override
	public String getBaseColumnName()
	{
		return getColumnName();
	}

	@Override
	public Expression[] getChildren()
	{
		return new Expression[0];
	}

	@Override
	public TypedValue evaluate() throws Exception
	{
		return evaluate((ValueLookup) null);
	}

	/**
	 * Reads the row's values by column name.
	 */
	@Override
	public Object evaluate(final RowMetadata row) throws Exception
	{
		ValueLookup lookup = row == null ? null : new ValueLookup()
		{
			@Override
			public String lookup(String name)
			{
				return row.getValue(name);
			}

			@Override
			public String[] getValues()
			{
				return new String[0];
			}
		};
		TypedValue v = evaluate(lookup);
		return v.isUnresolved() ? null : v.getValue();
	}

	@Override
	public ResultType getDataType()
	{
		int type = getResultType();
		return type == Types.OTHER ? null : new ResultType(type);
	}

	@Override
	public String toString()
	{
		return toSql();
	}
}
