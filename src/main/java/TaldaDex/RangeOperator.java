package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * An operator that evaluates its expression over a range of rows; subclasses take the range
 * bounds (start inclusive, end exclusive) from the pipe's context.
 */
public abstract class RangeOperator
{
	protected final ConnectionContext context;
	protected final ExpressionNode node;
	protected final OperatorArgs args;

	protected RangeOperator(ConnectionContext context, ExpressionNode node, OperatorArgs args)
	{
		this.context = context;
		this.node = node;
		this.args = args;
	}

	protected abstract int getStart(Pipe<ConnectionContext> pipe);

	protected abstract int getEnd(Pipe<ConnectionContext> pipe);

	/**
	 * The values of the expression for the rows in the range, bounds clipped to the rows given.
	 */
	public List<TypedValue> evaluate(Pipe<ConnectionContext> pipe, List<? extends ValueLookup> rows) throws Exception
	{
		int start = Math.max(0, getStart(pipe));
		int end = Math.min(rows.size(), getEnd(pipe));
		List<TypedValue> result = new ArrayList<TypedValue>();
		for (int i = start; i < end; i++)
			result.add(this.node.evaluate(rows.get(i)));
		return result;
	}
}
