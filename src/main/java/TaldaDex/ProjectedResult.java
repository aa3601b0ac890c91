package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A command's result seen through the statement's projection: the result columns the select list
 * names (by alias or column name; * keeps them all), in select-list order. Items the result has no
 * column for are left out, for the select list to compute or read as null.
 */
public class ProjectedResult implements CountedResult
{
	private final CacheResult inner;
	private final int[] map;
	private final ColumnDefinition[] columns;

	public ProjectedResult(CacheResult inner, ItemList<Expression> projection) throws Exception
	{
		this.inner = inner == null ? new EmptyResult() : inner;
		ColumnDefinition[] all = this.inner.getColumnDefinitions();
		if (all == null)
			all = new ColumnDefinition[0];
		List<Integer> picked = new ArrayList<Integer>();
		if (projection == null)
		{
			for (int i = 0; i < all.length; i++)
				picked.add(i);
		}
		else
		{
			for (Expression e : projection)
			{
				if (e instanceof WildcardExpression)
				{
					for (int i = 0; i < all.length; i++)
						picked.add(i);
					continue;
				}
				int index = ComputedValue.indexOf(all, e.getAlias());
				if (index < 0)
					index = ComputedValue.indexOf(all, e.getColumnName() != null ? e.getColumnName() : e.getName());
				if (index >= 0)
					picked.add(index);
			}
		}
		this.map = new int[picked.size()];
		this.columns = new ColumnDefinition[picked.size()];
		for (int i = 0; i < this.map.length; i++)
		{
			this.map[i] = picked.get(i);
			this.columns[i] = all[this.map[i]];
		}
	}

	private int source(int col) throws JsonException
	{
		if (col < 0 || col >= this.map.length)
			throw new JsonException("CacheResult", ErrorFactory.format("Column {0} does not exist.", new Object[] { col }));
		return this.map[col];
	}

	@Override
	public boolean previous() throws Exception
	{
		return this.inner.previous();
	}

	@Override
	public boolean next() throws Exception
	{
		return this.inner.next();
	}

	@Override
	public boolean moveTo(int row) throws Exception
	{
		return this.inner.moveTo(row);
	}

	@Override
	public void close() throws Exception
	{
		this.inner.close();
	}

	@Override
	public ColumnDefinition[] getColumns()
	{
		return this.columns.clone();
	}

	@Override
	public Object getValue(int col) throws Exception
	{
		return this.inner.getValue(source(col));
	}

	@Override
	public Object getValueAt(int row, int col) throws Exception
	{
		return this.inner.getValueAt(row, source(col));
	}

	@Override
	public int getColumnCount()
	{
		return this.columns.length;
	}

	@Override
	public int getRowCount() throws Exception
	{
		return this.inner.getRowCount();
	}

	@Override
	public int getUpdateCount() throws Exception
	{
		return this.inner.getUpdateCount();
	}

	@Override
	public void setContext(CacheContext cctx)
	{
		this.inner.setContext(cctx);
	}

	@Override
	public void setListener(ResultSetListener listener)
	{
		this.inner.setListener(listener);
	}

	@Override
	public int getTotalRowCount()
	{
		return (this.inner instanceof CountedResult) ? ((CountedResult) this.inner).getTotalRowCount() : -1;
	}
}
