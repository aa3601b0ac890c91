package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of a procedure call: the ones the procedure declares and the call's argument
 * expressions, an argument naming another parameter (@b = @a) as a ParameterReference.
 */
class ParameterInfo
{
	private final List<SqlExpression> expressions = new ArrayList<SqlExpression>();
	private ParameterDefinitions definitions = new ParameterDefinitions();

	ParameterInfo(List<SqlExpression> arguments)
	{
		for (SqlExpression a : arguments)
		{
			Value parameter = a.getParameter();
			if (a.getName() != null && parameter != null && parameter.getName() != null
					&& parameter.getName().startsWith("@"))
				expressions.add(new ParameterReference(a.getName(), parameter));
			else
				expressions.add(a);
		}
	}

	public List<SqlExpression> getExpressions()
	{
		return expressions;
	}

	public ParameterDefinitions getDefinitions()
	{
		return definitions;
	}

	public void setDefinitions(ParameterDefinitions definitions)
	{
		this.definitions = definitions;
	}
}
