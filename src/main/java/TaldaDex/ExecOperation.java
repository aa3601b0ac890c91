package TaldaDex;

import java.sql.Types;

/**
 * The script operation registered in DriverDefaults.providerClasses under the key ending in
 * ".COREOPS.EXECOPERATION" (coreExecOperation): runs the statement in the input's "query" with the
 * input's "param#" values bound to its parameters in order, on the connection's transport as a
 * call of the driver's own procedures, and gives one output item per result row.
 */
public class ExecOperation implements ItemOperation
{
	@Override
	public String getName()
	{
		return "coreExecOperation";
	}

	@Override
	public void execute(PropertyStore store) throws ConversionException
	{
		String query = store.getInput("query");
		if (Strings.isNullOrEmpty(query))
			throw new JsonException("coreExecOperation", "The query must be specified.");
		Object transport = store.get("transport");
		if (!(transport instanceof DriverConnection))
			throw new JsonException("coreExecOperation", "The operation needs a connection to run on.");
		ItemCallHandler call = (ItemCallHandler) store;
		ParameterSet parameters = new ParameterSet();
		int count = call.getAttributeCount("param");
		for (int i = 0; i < count; i++)
			parameters.set(i + 1, call.getAttributeAt("param", i), Types.VARCHAR);
		SqlStatement statement = new SqlStatement(query);
		if (statement.getParseError() != null)
			throw statement.getParseError();
		CacheResult result = null;
		try
		{
			result = ((DriverConnection) transport).executeQuery(new QueryRequest(statement, parameters, -1), null, ProcedureCall.NATIVE);
			if (result == null)
				return;
			ColumnDefinition[] columns = result.getColumns();
			while (result.next())
			{
				for (int i = 0; i < columns.length; i++)
				{
					Object value = result.getValue(i);
					store.addOutput(columns[i].getName(), value == null ? null : String.valueOf(value));
				}
				store.endRow();
			}
		}
		catch (ConversionException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new JsonException("coreExecOperation", EncodingException.describe(e), e);
		}
		finally
		{
			if (result != null)
			{
				try
				{
					result.close();
				}
				catch (Exception ignored)
				{
				}
			}
		}
	}
}
