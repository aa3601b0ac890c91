package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * EXEC / EXECUTE / CALL procedure with its arguments; a named argument (@name = value) is an
 * SqlExpression of that name, a positional one has no name.
 */
public class CallStatement extends SqlNode
{
	private final QueryDefinition procedure;
	private final List<SqlExpression> arguments;
	private ParameterInfo parameterInfo;

	public CallStatement(QueryDefinition procedure, List<SqlExpression> arguments)
	{
		this.procedure = procedure;
		this.arguments = arguments;
	}

	@Override
	public StatementType getType()
	{
		return StatementType.EXECUTE;
	}

	@Override
	public QueryDefinition getQuery()
	{
		return this.procedure;
	}

	public String getProcedureName()
	{
		return this.procedure.getTableName();
	}

	public List<SqlExpression> getArguments()
	{
		return this.arguments;
	}

	/**
	 * The call's parameters as a procedure command binds them (made on first use).
	 */
	public ParameterInfo getParameterInfo()
	{
		if (this.parameterInfo == null)
			this.parameterInfo = new ParameterInfo(this.arguments);
		return this.parameterInfo;
	}

	@Override
	public List<Value> getParameters()
	{
		List<Value> result = new ArrayList<Value>();
		for (SqlExpression a : this.arguments)
			collectParameters(a, result);
		return inTextOrder(result);
	}

	@Override
	public String toSql()
	{
		StringBuilder sb = new StringBuilder("EXEC ").append(this.procedure.toSql());
		for (int i = 0; i < this.arguments.size(); i++)
		{
			SqlExpression a = this.arguments.get(i);
			sb.append(i == 0 ? " " : ", ");
			if (a.getName() != null)
				sb.append(a.getName()).append(" = ");
			sb.append(a.getValueExpression().toSql());
		}
		return sb.toString();
	}
}
