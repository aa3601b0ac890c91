package TaldaDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * EXEC/CALL of a stored procedure on the MongoDB connection. A procedure with a script
 * ("name.rsb" in the Location directory or built into the driver) runs the script: named
 * arguments (@name = value) are its inputs by name, positional ones its declared inputs in order;
 * the rows it pushes are the result. Calls the scripts make themselves (coreExecOperation, with
 * the NATIVE mode) and procedures without a script run as the driver's own procedures
 * (ProcedureExecutor).
 */
final class ProcedureCall
{
	/** Execution mode of a call a script makes: run the driver's own procedure. */
	static final int NATIVE = 0x1000;

	private ProcedureCall()
	{
	}

	static CacheResult execute(ConnectionContext context, MongoConnection mongo, DriverConnection transport,
			QueryRequest query, StatusListener notice, int executionMode) throws Exception
	{
		CallStatement call = (CallStatement) query.getStatement().getParsed();
		if (query.getParameters() != null && query.getParameters().size() > 0)
			ParameterizedQueryExecutor.bind(call, query.getParameters());
		String name = call.getProcedureName();
		if ((executionMode & NATIVE) == 0)
		{
			ScriptRunner runner = new ScriptRunner(new DriverScriptStore(context))
					.setProperty("connection", context)
					.setProperty("transport", transport);
			String fileName = name.toLowerCase().endsWith(".rsb") ? name : name + ".rsb";
			if (runner.find(fileName) != null)
				return runScript(runner, fileName, call);
		}
		List<String> values = new ArrayList<String>();
		for (SqlExpression a : call.getArguments())
			values.add(valueOf(a));
		return new ProcedureExecutor(context, mongo, name, values, notice).execute().getResult();
	}

	private static String valueOf(SqlExpression argument) throws Exception
	{
		TypedValue v = argument.getValueExpression().evaluate((ValueLookup) null);
		return v == null || v.isUnresolved() ? null : v.asString(null);
	}

	private static CacheResult runScript(ScriptRunner runner, String fileName, CallStatement call) throws Exception
	{
		RsbScriptProcessor script = runner.parse(fileName);
		OperationDeclaration declaration = script.getRoot().getOperation();
		List<ColumnDeclaration> inputs = new ArrayList<ColumnDeclaration>();
		if (declaration != null)
		{
			for (ColumnDeclaration c : declaration.inputs)
			{
				if (!c.name.equals("*"))
					inputs.add(c);
			}
		}
		ItemData input = new ItemData();
		int position = 0;
		for (SqlExpression a : call.getArguments())
		{
			String value = valueOf(a);
			String argName = a.getName();
			if (argName != null)
			{
				while (argName.startsWith("@") || argName.startsWith(":"))
					argName = argName.substring(1);
			}
			else
			{
				if (position >= inputs.size())
					throw ErrorMessages3.formatError("executeQuery", "The procedure {0} takes {1} input(s); more were given.",
							call.getProcedureName(), inputs.size() + "");
				argName = inputs.get(position++).name;
			}
			if (value != null)
				input.setAttribute(argName, value);
		}
		List<ItemData> rows = runner.run(script, input);
		return toResult(rows, declaration);
	}

	/**
	 * The rows as a result: the columns are the attributes of the rows in the order first met
	 * (the declared outputs when there are no rows); a cell is the first value of its attribute.
	 */
	static CacheResult toResult(List<ItemData> items, OperationDeclaration declaration)
	{
		Set<String> names = new LinkedHashSet<String>();
		for (ItemData item : items)
			names.addAll(item.names());
		if (items.isEmpty() && declaration != null)
		{
			for (ColumnDeclaration c : declaration.outputs)
			{
				if (!c.name.equals("*"))
					names.add(c.name);
			}
		}
		List<String> columns = new ArrayList<String>(names);
		ColumnDefinition[] definitions = new ColumnDefinition[columns.size()];
		for (int i = 0; i < definitions.length; i++)
			definitions[i] = new ColumnDefinition(columns.get(i), Types.VARCHAR, 2000);
		List<Object[]> rows = new ArrayList<Object[]>();
		for (ItemData item : items)
		{
			Object[] row = new Object[columns.size()];
			for (int i = 0; i < row.length; i++)
				row[i] = item.getValueAt(columns.get(i), 1);
			rows.add(row);
		}
		return new RowListResult(definitions, rows);
	}
}
