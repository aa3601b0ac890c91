package TaldaDex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list in a statement: the values of IN (...), the bounds of BETWEEN, a select list, an ORDER BY
 * or GROUP BY list, a criteria list, or the joined tables of a query.
 */
public class ExpressionList<T> extends ExpressionNode implements Iterable<T>
{
	private final List<T> items = new ArrayList<T>();

	public ExpressionList()
	{
	}

	@SafeVarargs
	public ExpressionList(T... items)
	{
		for (T item : items)
			this.items.add(item);
	}

	public void add(T item)
	{
		this.items.add(item);
	}

	public T get(int index)
	{
		return this.items.get(index);
	}

	public int size()
	{
		return this.items.size();
	}

	public boolean isEmpty()
	{
		return this.items.isEmpty();
	}

	public List<T> toList()
	{
		return new ArrayList<T>(this.items);
	}

	/**
	 * The items that are expressions, in order.
	 */
	public Expression[] getItems()
	{
		List<Expression> result = new ArrayList<Expression>();
		for (T item : this.items)
		{
			if (item instanceof Expression)
				result.add((Expression) item);
		}
		return result.toArray(new Expression[result.size()]);
	}

	/**
	 * The values of an IN list.
	 */
	public Expression[] getValues()
	{
		return getItems();
	}

	@Override
	public Expression[] getChildren()
	{
		return getItems();
	}

	@Override
	public Iterator<T> iterator()
	{
		return this.items.iterator();
	}

	/**
	 * A one-item list has the value of its item; a longer list has no single value.
	 */
	@Override
	public TypedValue evaluate(ValueLookup row) throws Exception
	{
		Expression[] e = getItems();
		return e.length == 1 ? e[0].evaluate(row) : TypedValue.UNRESOLVED;
	}

	@Override
	public String toSql()
	{
		StringBuilder sb = new StringBuilder("(");
		boolean first = true;
		for (T item : this.items)
		{
			if (!first)
				sb.append(", ");
			first = false;
			sb.append(item instanceof Expression ? ((Expression) item).toSql() : String.valueOf(item));
		}
		return sb.append(')').toString();
	}
}
