package TaldaDex;

/**
 * The join that links a table name to the next one in a chain: its kind, the joined table, the
 * join condition, whether the joined rows are optional (an outer join) and whether the joined
 * table is a collection nested in the first one.
 */
public class JoinClause
{
	private final JoinType type;
	private final ObjectName table;
	private final ConditionExpression condition;
	private final boolean optional;
	private final boolean collection;

	public JoinClause(JoinType type, ObjectName table, ConditionExpression condition, boolean optional, boolean collection)
	{
		this.type = type;
		this.table = table;
		this.condition = condition;
		this.optional = optional;
		this.collection = collection;
	}

	public JoinType getType()
	{
		return this.type;
	}

	public ObjectName getTable()
	{
		return this.table;
	}

	public ConditionExpression getCondition()
	{
		return this.condition;
	}

	public boolean isOptional()
	{
		return this.optional;
	}

	public boolean isCollection()
	{
		return this.collection;
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof JoinClause))
			return false;
		JoinClause o = (JoinClause) other;
		return this.type == o.type && this.optional == o.optional && this.collection == o.collection
				&& String.valueOf(this.table).equals(String.valueOf(o.table))
				&& String.valueOf(this.condition == null ? null : this.condition.toSql()).equals(String.valueOf(o.condition == null ? null : o.condition.toSql()));
	}

	@Override
	public int hashCode()
	{
		return String.valueOf(this.table).hashCode() * 31 + this.type.hashCode();
	}
}
