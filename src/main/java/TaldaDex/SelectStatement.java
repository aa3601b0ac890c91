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

	/**
	 * An INSERT whose table and columns are set afterwards (setTable, setColumns); parent is the
	 * statement it is part of (none: null).
	 */
	public SelectStatement(QueryPart parent)
	{
		super(null, null, null);
	}

	public void setTable(QueryDefinition table)
	{
		setTargetTable(table);
	}

	/**
	 * The columns with the values they receive (each a SqlExpression such as an Assignment).
	 */
	public void setColumns(ItemList<Expression> columns)
	{
		getColumns().clear();
		for (Expression e : columns)
			getColumns().add(e instanceof SqlExpression ? (SqlExpression) e : new SqlExpression(e.getName(), e));
	}
}
