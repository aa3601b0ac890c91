/*
 * Rewrites a comparison of a DATE column against a literal so that "<= day" and "> day" compare
 * against the following day. Every condition, rewritten or not, then goes on to the base rewriter.
 * Column metadata for the query's tables is fetched from the connection on the first
 * column-against-value comparison and kept in tables.
 */
package TaldaDex;

import java.sql.Types;
import java.util.Hashtable;

final class DateFilterRewriter extends ConditionRewriter
{
	/**
	 * Column sets keyed by lower-cased table name, filled once and reused for later comparisons.
	 */
	private Hashtable<String, ColumnSet> tables;
	private BaseConnection connection;

	public DateFilterRewriter(BaseConnection connection) throws Exception
	{
		this.connection = connection;
		tables = null;
	}

	@Override
    protected ConditionExpression rewrite(ConditionExpression expression) throws Exception
	{
		if (expression instanceof Comparison)
		{
			Comparison comp = (Comparison)expression;
			Expression left = comp.getLeft();
			Expression right = comp.getRight();
			if (left instanceof ColumnReference && right instanceof Value)
			{
				NamedOperand field = (NamedOperand)left;
				if (null == tables)
					tables = connection.getColumnsByTable(query);

				// An unqualified column is resolved through getTable(null).
				QueryDefinition table = query.getTable(null == field.getTableReference() ? null : field.getTableReference().getName());
				ColumnSet columns = tables.get(table.getName().toLowerCase());
				if (columns != null && -1 !=
					columns.findColumn(field.getName(), field.getAlias()))
				{
					// Only DATE columns are rewritten, and only when the column is found in its
					// table's set.
					if (columns.getColumn(field.getName()).getSqlType() == Types.DATE)
					{
						Value v = (Value)right;
						ComparisonOperator cop = comp.getOperator();
						// "<= day" becomes "< next day" and "> day" becomes ">= next day"
						if (cop == ComparisonOperator.SMALLER_EQUAL ||
							cop == ComparisonOperator.BIGGER)
						{
							Value res = null;
							int type = v.getSqlType();
							if (type == Types.VARCHAR)
							{
								DateValue dt = DateValue.parse(v.getString(), false);
								// The next day is rebuilt from year, month and day alone, so any
								// time part is dropped: "<= D" becomes "< D+1 at midnight".
								dt.addDays(1);
								DateValue dt1 = new DateValue(dt.getYear(), dt.getMonth(), dt.getDay());
								res = new Value(DataType.STRING, dt1.toString());
							}
							else if (type == Types.DATE ||
								type == Types.TIMESTAMP)
							{
								DateValue dt = (DateValue)v.getObject();
								dt.addDays(1);
								DateValue dt1 = new DateValue(dt.getYear(), dt.getMonth(), dt.getDay());
								res = new Value(
									new TypedValue(v.getSqlType(), dt1, "yyyy-MM-dd'T'HH:mm:ss.fffzzz"));
							}

							// A literal of any other SQL type leaves the comparison as it was.
							if (null != res)
							{
								if (cop == ComparisonOperator.BIGGER)
									expression = new Comparison(left, ComparisonOperator.BIGGER_EQUAL, res);
								else if (cop == ComparisonOperator.SMALLER_EQUAL)
									expression = new Comparison(left, ComparisonOperator.SMALLER, res);
							}
						}
					}
				}
			}
		}

		return super.rewrite(expression);
	}
}
