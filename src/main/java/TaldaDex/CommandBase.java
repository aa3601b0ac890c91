package TaldaDex;

/**
 * Base of a procedure command (EXEC proc @a = 1, @b = @a): the call, the connection that declares
 * the procedure's parameters, and the parameters bound by name (at first those in scope, such as
 * a prepared statement's). prepare reads the declared parameters; bindParameters checks that
 * every bound name is one the procedure declares (when it declares any).
 */
abstract class CommandBase
{
	protected CallStatement statement;
	protected BaseConnection connection;
	protected BoundParameterList boundParameters = new BoundParameterList();

	public void setStatement(CallStatement statement)
	{
		this.statement = statement;
	}

	public void setConnection(BaseConnection connection)
	{
		this.connection = connection;
	}

	public void setParameters(BoundParameterList parameters)
	{
		this.boundParameters = parameters;
	}

	public BoundParameterList getBoundParameters()
	{
		return boundParameters;
	}

	protected abstract ParameterDefinitions getParameters();

	/**
	 * Reads the parameters the procedure declares, when the command has a connection.
	 */
	protected void prepare() throws Exception
	{
		if (connection == null)
			return;
		QueryDefinition procedure = statement.getQuery();
		ParameterDefinitions definitions = new ParameterDefinitions();
		ProcParamInfo[] declared = connection.getProcedureParameters(procedure.getCatalog(), procedure.getSchema(),
				procedure.getTableName());
		if (declared != null)
			for (ProcParamInfo p : declared)
				definitions.add(p);
		statement.getParameterInfo().setDefinitions(definitions);
	}

	protected void bindParameters() throws Exception
	{
		ParameterDefinitions definitions = getParameters();
		if (definitions == null || definitions.isEmpty())
			return;
		for (NamedParameter p : boundParameters)
			if (!definitions.defines(p.getName()))
				throw ErrorFactory.create("CommandException", "Unable to bind the parameter: {0}.", new Object[] { p.getName() });
	}
}
