package TaldaDex;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Schema discovery for plain collections: lists databases and collections, finds a collection's
 * columns by sampling RowScanDepth of its documents (see BaseResultSet), and reports the
 * server-side JavaScript functions stored in a database's system.js as procedures.
 */
final class CollectionSchemaLoader extends BaseSchemaLoader
{
	private static final ColumnSpec FUNCTION_COLUMNS = ColumnSpec.parse("_id, value", "_id, value");

	public CollectionSchemaLoader(MongoConnection connection, String catalog) throws Exception
	{
		super(connection, catalog);
	}

	public TableMeta[] getCollections(String database) throws Exception
	{
		return getTables(database);
	}

	@Override
	protected ColumnDefinition[] loadColumns(String database, String collection) throws Exception
	{
		ColumnCollector collector = new ColumnCollector(collection);
		BaseResultSet documents = new BaseResultSet(connection, database, collection);
		while (documents.hasNext())
			collectDocument(this, collector, documents.current());
		List<ColumnDefinition> columns = buildColumnsFromFields(collector, databaseName, database, connection);
		return columns.toArray(new ColumnDefinition[0]);
	}

	@Override
	protected ColumnDefinition[] loadColumns(String database, Object table) throws Exception
	{
		return loadColumns(database, nameOf(table));
	}

	/**
	 * The stored functions (system.js) of the database.
	 */
	public ProcedureInfo[] getProcedures(String database) throws Exception
	{
		ArrayList<ProcedureInfo> result = new ArrayList<ProcedureInfo>();
		for (String[] function : readFunctions(database))
			result.add(new ProcedureInfo(databaseName, database, function[0], null, DatabaseMetaData.procedureResultUnknown, null));
		return result.toArray(new ProcedureInfo[0]);
	}

	/**
	 * The parameters of a stored function, read from its "function (a, b)" head.
	 */
	public ProcParamInfo[] getProcedureParameters(String database, String procedure) throws Exception
	{
		ArrayList<ProcParamInfo> result = new ArrayList<ProcParamInfo>();
		for (String[] function : readFunctions(database))
		{
			if (procedure != null && !procedure.equals(function[0]))
				continue;
			String[] names = parameterNames(function[1]);
			for (int i = 0; i < names.length; i++)
			{
				result.add(new ProcParamInfo(i + 1, DatabaseMetaData.procedureColumnIn, databaseName, database,
						function[0], names[i], "string", Types.VARCHAR, 2000, 2000, 0, 10, true, null, null, null));
			}
		}
		return result.toArray(new ProcParamInfo[0]);
	}

	private List<String[]> readFunctions(String database) throws Exception
	{
		RequestMessage request = new RequestMessage(database, WireProtocol.SYSTEM_JS, settings.slaveOk);
		BlockCursor cursor = new BlockCursor(connection, request, new ExchangeContext(settings, FUNCTION_COLUMNS));
		ArrayList<String[]> functions = new ArrayList<String[]>();
		try
		{
			while (cursor.next())
			{
				Object name = cursor.getColumnValue(0);
				Object code = cursor.getColumnValue(1);
				if (name != null)
					functions.add(new String[] { name + "", code == null ? "" : code + "" });
			}
		}
		finally
		{
			cursor.close();
		}
		return functions;
	}

	static String[] parameterNames(String code)
	{
		int open = code.indexOf('(');
		int close = open < 0 ? -1 : code.indexOf(')', open);
		if (open < 0 || close < 0)
			return new String[0];
		ArrayList<String> names = new ArrayList<String>();
		for (String part : code.substring(open + 1, close).split(","))
		{
			String name = part.trim();
			if (name.length() > 0)
				names.add(name);
		}
		return names.toArray(new String[0]);
	}

	static String nameOf(Object table)
	{
		if (table instanceof QueryDefinition)
			return ((QueryDefinition) table).getCollection();
		if (table instanceof SqlNode && ((SqlNode) table).getQuery() != null)
			return ((SqlNode) table).getQuery().getCollection();
		return table == null ? null : table.toString();
	}

	/**
	 * Counts the fields of one sampled document: each top-level field, nested documents
	 * flattened as FlattenObjects says.
	 */
	static void collectDocument(BaseSchemaLoader loader, ColumnCollector collector, JsonNode document)
	{
		for (int i = 0; i < document.size(); i++)
			loader.collectFields(collector, document.get(i), loader.settings.flattenObjects);
	}
}
