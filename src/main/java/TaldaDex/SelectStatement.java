package TaldaDex;

import java.util.List;

/**
 * INSERT INTO table (columns) VALUES (values): the columns with the values they receive.
 */
public class SelectStatement extends DataChange
{
	public SelectStatement(QueryDefinition target, List<SqlExpression> columns)
	{
		super(target, columns, null);
	}

	@Override
	public StatementType getType()
	{
		return StatementType.INSERT;
	}

	@Override
	public String toSql()
	{
		return "INSERT INTO " + getName().toSql() + " (" + columnsSql(false) + ") VALUES (" + columnsSql(true) + ")";
	}
}
