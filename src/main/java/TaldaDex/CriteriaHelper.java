package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds in a WHERE condition the values a column is compared with (column = value, value =
 * column, column IN (...)), and the parameters those values name. Only comparisons every row
 * must meet count: those joined by AND, not those under an OR. A bound parameter gives its value.
 */
public final class CriteriaHelper
{
	private CriteriaHelper()
	{
	}

	/**
	 * Every value the named column is required to equal, or an empty array.
	 */
	public static Expression[] findValues(Expression where, String name)
	{
		List<Expression> values = new ArrayList<Expression>();
		collect(where, name, false, true, values);
		return values.toArray(new Expression[values.size()]);
	}

	/**
	 * The first value the named column is compared with by =, or null. With includeParentAlias a
	 * column written as alias.column also answers to "alias.column".
	 */
	public static Expression findValue(Expression where, String name, boolean includeParentAlias)
	{
		List<Expression> values = new ArrayList<Expression>();
		collect(where, name, includeParentAlias, false, values);
		return values.isEmpty() ? null : values.get(0);
	}

	public static Parameter findParameter(ParameterList params, String name)
	{
		return params == null ? null : params.find(name);
	}

	private static void collect(Expression e, String name, boolean qualified, boolean lists, List<Expression> into)
	{
		if (e instanceof LogicalExpression)
		{
			if (((LogicalExpression) e).getOperator() != LogicalOperator.And)
				return;
			collect(((LogicalExpression) e).getLeft(), name, qualified, lists, into);
			collect(((LogicalExpression) e).getRight(), name, qualified, lists, into);
		}
		else if (e instanceof Comparison)
		{
			Comparison c = (Comparison) e;
			if (c.getOperator() == ComparisonOperator.EQUAL)
			{
				if (isColumn(c.getLeft(), name, qualified))
					into.add(valueOf(c.getRight()));
				else if (isColumn(c.getRight(), name, qualified))
					into.add(valueOf(c.getLeft()));
			}
			else if (lists && c.getOperator() == ComparisonOperator.IN && isColumn(c.getLeft(), name, qualified) && c.getRight() instanceof ExpressionList)
			{
				for (Expression v : ((ExpressionList<?>) c.getRight()).getItems())
					into.add(valueOf(v));
			}
		}
	}

	/**
	 * A parameter that has its value is that value; any other expression is itself.
	 */
	private static Expression valueOf(Expression e)
	{
		if (e instanceof Value && ((Value) e).isParameter() && ((Value) e).isBound())
			return new Value(((Value) e).getValue());
		return e;
	}

	private static boolean isColumn(Expression e, String name, boolean qualified)
	{
		if (!(e instanceof ColumnReference) || name == null)
			return false;
		ColumnReference c = (ColumnReference) e;
		if (name.equalsIgnoreCase(c.getColumnName()))
			return true;
		return qualified && c.getTable() != null && name.equalsIgnoreCase(c.getTable().getAlias() + "." + c.getColumnName());
	}
}
