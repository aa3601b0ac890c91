package TaldaDex;

import java.util.List;

/**
 * UPSERT INTO table (columns) VALUES (values): insert, or update the row with the same key.
 */
public class UpsertStatement extends DataChange
{
	public UpsertStatement(QueryDefinition target, List<SqlExpression> columns)
	{
		super(target, columns, null);
	}

	@Override
	public StatementType getType()
	{
		return StatementType.UPSERT;
	}

	@Override
	public String toSql()
	{
		return "UPSERT INTO " + getName().toSql() + " (" + columnsSql(false) + ") VALUES (" + columnsSql(true) + ")";
	}
}
