package TaldaDex;

import java.util.List;

/**
 * UPDATE table SET column = value, ... [WHERE condition].
 */
public class DeleteStatement extends DataChange
{
	public DeleteStatement(QueryDefinition target, List<SqlExpression> assignments, Expression condition)
	{
		super(target, assignments, condition);
	}

	@Override
	public StatementType getType()
	{
		return StatementType.UPDATE;
	}

	@Override
	public String toSql()
	{
		StringBuilder sb = new StringBuilder("UPDATE ").append(getName().toSql()).append(" SET ");
		boolean first = true;
		for (SqlExpression c : getColumns())
		{
			if (!first)
				sb.append(", ");
			first = false;
			sb.append(c.toSql());
		}
		return sb.append(whereSql()).toString();
	}
}
