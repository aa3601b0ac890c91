package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The argument expressions an operator is applied with.
 */
public class OperatorArgs
{
	private final List<Expression> arguments = new ArrayList<Expression>();

	public OperatorArgs(Expression... arguments)
	{
		for (Expression e : arguments)
			this.arguments.add(e);
	}

	public int size()
	{
		return this.arguments.size();
	}

	public Expression get(int index)
	{
		return this.arguments.get(index);
	}
}
