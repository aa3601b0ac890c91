package TaldaDex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads the rows of a table whose script the connection has: each query runs the target script
 * with the parameters as input, and the rows it pushes are the result (a row's cells are the first
 * values of its attributes).
 */
public class ScriptQueryProvider
{
	private final ScriptRegistry registry;

	public ScriptQueryProvider(ScriptRunner runner)
	{
		this.registry = new ScriptRegistry(runner);
	}

	public ScriptRegistry getScriptRegistry()
	{
		return registry;
	}

	public ResultSource query(final QueryInput request, final String target, final Hashtable parameters)
	{
		return new ResultSource()
		{
			private List<RowMetadata> rows;

			@Override
			public void open() throws Exception
			{
				if (rows != null)
					return;
				ScriptDefinition definition = registry.findDefinition(target);
				if (definition == null)
					throw new JsonException("rsb:query", "The script '" + target + "' of " + request.getName() + " does not exist.");
				rows = new ArrayList<RowMetadata>();
				for (ItemData item : registry.execute(registry.prepare(ScriptRequest.create(target, parameters), null), definition))
					rows.add(OperationCall.rowOf(item));
			}

			@Override
			public List<RowMetadata> fetchRows() throws Exception
			{
				open();
				return rows;
			}
		};
	}
}
