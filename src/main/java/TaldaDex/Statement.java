package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A query statement: the tables it reads (its sources) and the elements it selects.
 */
public abstract class Statement extends SqlNode
{
	/**
	 * The main table (the first FROM source), or null.
	 */
	public abstract QueryDefinition getTable();

	/**
	 * All sources: the FROM table and the joined tables, in order.
	 */
	public abstract List<QueryDefinition> getSources();

	/**
	 * The selected elements.
	 */
	public abstract List<StatementElement> getElements();

	@Override
	public QueryDefinition getQuery()
	{
		return getTable();
	}

	@Override
	public String getTableName()
	{
		QueryDefinition t = getTable();
		return t == null ? null : t.getTableName();
	}

	/**
	 * The source of that alias or table name; the statement's own table for null.
	 */
	public QueryDefinition getTable(String name)
	{
		return name == null ? getTable() : findSource(name);
	}

	/**
	 * The source named by the alias (or by its table name when it has no alias), or null.
	 */
	public QueryDefinition findSource(String name)
	{
		for (QueryDefinition q : getSources())
		{
			if (q.isNamed(name))
				return q;
		}
		for (QueryDefinition q : getSources())
		{
			if (name != null && name.equalsIgnoreCase(q.getTableName()))
				return q;
		}
		return null;
	}

	/**
	 * The table name behind an alias; the name itself when no source has that alias. A subquery
	 * source keeps its alias.
	 */
	public String resolveTableName(String name)
	{
		QueryDefinition q = findSource(name);
		if (q == null || q.getTableName() == null)
			return name;
		return q.getTableName();
	}

	/**
	 * The column a name read from the source refers to: for a subquery source, the column behind
	 * the subquery's select item of that name or alias; otherwise the column of that source.
	 */
	public ColumnReference resolveColumn(String table, String column)
	{
		QueryDefinition q = findSource(table);
		if (q != null && q.getSubquery() != null)
		{
			for (StatementElement e : q.getSubquery().getElements())
			{
				if (e instanceof Expression)
				{
					Expression item = (Expression) e;
					boolean named = column.equalsIgnoreCase(item.getAlias()) || column.equalsIgnoreCase(item.getColumnName());
					if (named && item.getColumnName() != null)
						return new ColumnReference(item.getTable(), item.getColumnName());
				}
			}
		}
		return new ColumnReference(q, column);
	}

	static List<StatementElement> elementsOf(Iterable<? extends Expression> items)
	{
		List<StatementElement> result = new ArrayList<StatementElement>();
		if (items != null)
		{
			for (Expression e : items)
				result.add(e);
		}
		return result;
	}
}
