package TaldaDex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The inputs a statement gives the data or call script of a script connection (sys_data.rsd,
 * sys_call.rsd): the values the WHERE of a SELECT, UPDATE or DELETE requires columns to equal
 * (comparisons joined by AND), the values an INSERT or UPDATE sets, and the arguments of a
 * procedure call (named ones by name, the others in order as the values of "param"). Values that
 * are not known before the statement runs (column references, unbound parameters) give no input.
 */
class ParamBuilder
{
	private final ScriptContext context;

	ParamBuilder(ScriptContext context)
	{
		this.context = context;
	}

	Hashtable build(QueryRequest request, ResultHandler handler) throws Exception
	{
		Hashtable inputs = new Hashtable();
		SqlNode parsed = request.getStatement().getParsed();
		if (parsed instanceof ObjectRefStatement)
			criteria(((ObjectRefStatement) parsed).getWhere(), inputs);
		else if (parsed instanceof DataChange)
		{
			DataChange change = (DataChange) parsed;
			for (SqlExpression c : change.getColumns())
				put(inputs, c.getName(), c.getValueExpression());
			criteria(change.getCondition(), inputs);
		}
		else if (parsed instanceof CallStatement)
		{
			List<String> positional = new ArrayList<String>();
			for (SqlExpression a : ((CallStatement) parsed).getArguments())
			{
				String name = a.getName();
				while (name != null && (name.startsWith("@") || name.startsWith(":")))
					name = name.substring(1);
				if (name == null)
					positional.add(valueOf(a.getValueExpression()));
				else
					put(inputs, name, a.getValueExpression());
			}
			if (!positional.isEmpty())
				inputs.put("param", positional);
		}
		return inputs;
	}

	private static void criteria(Expression e, Hashtable inputs)
	{
		if (e instanceof LogicalExpression)
		{
			LogicalExpression l = (LogicalExpression) e;
			if (l.getOperator() != LogicalOperator.And)
				return;
			criteria(l.getLeft(), inputs);
			criteria(l.getRight(), inputs);
		}
		else if (e instanceof Comparison && ((Comparison) e).getOperator() == ComparisonOperator.EQUAL)
		{
			Comparison c = (Comparison) e;
			if (c.getLeft() instanceof ColumnReference)
				put(inputs, ((ColumnReference) c.getLeft()).getColumnName(), c.getRight());
			else if (c.getRight() instanceof ColumnReference)
				put(inputs, ((ColumnReference) c.getRight()).getColumnName(), c.getLeft());
		}
	}

	private static void put(Hashtable inputs, String name, Expression value)
	{
		String v = valueOf(value);
		if (name != null && v != null)
			inputs.put(name, v);
	}

	private static String valueOf(Expression e)
	{
		if (e == null || e instanceof ColumnReference)
			return null;
		if (e instanceof Value && ((Value) e).isParameter() && !((Value) e).isBound())
			return null;
		try
		{
			TypedValue v = e.evaluate((ValueLookup) null);
			return v == null || v.isUnresolved() ? null : v.asString(null);
		}
		catch (Exception ex)
		{
			return null;
		}
	}
}
