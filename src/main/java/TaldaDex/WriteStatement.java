package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A data change as a write operation sends it: its target table and the columns it sets with
 * their values (ValueBase), a list the operation may add columns to.
 */
class WriteStatement
{
	private final DataChange node;
	private final List<ValueBase> columns = new ArrayList<ValueBase>();

	WriteStatement(DataChange node)
	{
		this.node = node;
		for (SqlExpression e : node.getColumns())
			columns.add(new ValueBase(e));
	}

	public QueryDefinition getTarget()
	{
		return node.getQuery();
	}

	public List<ValueBase> getColumns()
	{
		return columns;
	}
}
