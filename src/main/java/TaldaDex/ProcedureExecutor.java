package TaldaDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The driver's own procedures on MongoDB, which the procedure scripts call through
 * coreExecOperation ("call AddDocument (?, ?)"): AddDocument inserts a JSON document,
 * GetDocument runs a pass-through query and projection, SearchDocument gives a whole document by
 * _id as JSON text, Eval runs JavaScript on the server, CreateSchema writes a schema file of a
 * collection (SchemaFile). Arguments come in the order the procedure takes them.
 */
final class ProcedureExecutor extends QueryExecutor
{
	private final String procedure;
	private final List<String> arguments;

	ProcedureExecutor(ConnectionContext context, MongoConnection connection, String procedure,
			List<String> arguments, StatusListener notice)
	{
		super(context, connection, notice);
		this.procedure = procedure;
		this.arguments = arguments;
	}

	@Override
	public QueryOutput execute() throws Exception
	{
		switch (procedure.toLowerCase())
		{
			case "adddocument":
				return new QueryOutput(addDocument(argument(0, "collection"), argument(1, "document")));
			case "getdocument":
				return getDocument(argument(0, "collection"), optional(1), optional(2));
			case "searchdocument":
				return new QueryOutput(searchDocument(argument(0, "collection"), argument(1, "_id")));
			case "eval":
				return new QueryOutput(eval(argument(0, "jsfunction")));
			case "createschema":
				return new QueryOutput(createSchema(optional(0), argument(1, "TableName"), argument(2, "FileName")));
			default:
				throw ErrorMessages3.formatError("executeQuery", "The procedure '{0}' does not exist.", procedure);
		}
	}

	private String argument(int index, String name) throws JsonException
	{
		String value = optional(index);
		if (Strings.isNullOrEmpty(value))
			throw ErrorMessages3.formatError("executeQuery", "The {0} parameter of {1} is missing.", name, procedure);
		return value;
	}

	private String optional(int index)
	{
		return index < arguments.size() ? arguments.get(index) : null;
	}

	private String database()
	{
		return settings.database;
	}

	/**
	 * Reads a JSON (or shell-style) document.
	 */
	private static JsonNode parseDocument(String text, String what) throws JsonException
	{
		ShellCommandParser parser = new ShellCommandParser("db.getCollection(\"c\").find(" + text + ")");
		try
		{
			parser.parse();
		}
		catch (Exception e)
		{
			throw ErrorMessages3.formatError("executeQuery", "The {0} is not a valid JSON document: {1}", what, Strings.errorMessage(e));
		}
		ShellOperation find = parser.getRequest().getOperations().get(0);
		if (find.getArguments().size() != 1 || !find.hasDocument(0))
			throw ErrorMessages3.formatError("executeQuery", "The {0} is not a valid JSON document: {1}", what, text);
		return find.getArgument(0);
	}

	private static CacheResult oneRow(String column, String value)
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		rows.add(new Object[] { value });
		return new RowListResult(new ColumnDefinition[] { new ColumnDefinition(column, Types.VARCHAR, 2000) }, rows);
	}

	private CacheResult addDocument(String collection, String text) throws Exception
	{
		JsonNode document = parseDocument(text, "document");
		BsonWriter command = newWriter();
		command.startDocument();
		command.startElement("insert", 2);
		command.setValue(collection);
		command.endElement();
		command.startElement("documents", 4);
		ShellOperation.write(document, "0", command);
		command.endElement();
		command.endDocument();
		report(ErrorMessages3.format("Inserting a document into {0}.{1}.", database(), collection), 2);
		JsonNode reply = connection.runCommand(database(), command.toByteArray());
		if (!MongoConnection.isOk(reply))
			throw MongoConnection.commandError("AddDocument", reply);
		JsonNode errors = reply.get("writeErrors");
		if (errors != null && errors.size() > 0)
			throw MongoConnection.commandError("AddDocument", errors.get(0));
		return oneRow("success", "true");
	}

	private QueryOutput getDocument(String collection, String query, String projection) throws Exception
	{
		String shell = "db.getCollection(" + quote(collection) + ").find(" + orEmpty(query) + ", " + orEmpty(projection) + ")";
		ShellCommandParser parser = new ShellCommandParser(shell);
		try
		{
			parser.parse();
		}
		catch (Exception e)
		{
			throw ErrorMessages3.formatError("executeQuery", "The query or projection is not a valid JSON document: {0}", Strings.errorMessage(e));
		}
		return new FindExecutor(context, connection, parser.getRequest(), notice, false).execute();
	}

	private static String orEmpty(String json)
	{
		return Strings.isNullOrEmpty(json) || json.trim().isEmpty() ? "{}" : json;
	}

	private static String quote(String s)
	{
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/**
	 * The document whose _id is the value: an ObjectId when the value is 24 hex digits, a number
	 * when it is one, or the text itself.
	 */
	private CacheResult searchDocument(String collection, String id) throws Exception
	{
		StringBuilder candidates = new StringBuilder(quote(id));
		if (id.matches("[0-9a-fA-F]{24}"))
			candidates.append(", ObjectId(").append(quote(id)).append(")");
		if (id.matches("-?[0-9]{1,18}(\\.[0-9]+)?"))
			candidates.append(", ").append(id);
		JsonNode filter = parseDocument("{_id: {$in: [" + candidates + "]}}", "_id");
		BsonWriter query = newWriter();
		query.startDocument();
		for (int i = 0; i < filter.size(); i++)
			ShellOperation.write(filter.get(i), filter.get(i).name, query);
		query.endDocument();
		List<JsonNode> documents = readQuery(database(), collection, query, null, 0, 1);
		List<Object[]> rows = new ArrayList<Object[]>();
		for (JsonNode document : documents)
			rows.add(new Object[] { new DocRow.Document(document).getString(new Column("", new String[0]), true) });
		return new RowListResult(new ColumnDefinition[] { new ColumnDefinition("Document", Types.VARCHAR, 2000) }, rows);
	}

	/**
	 * Runs the function with the server's eval command. A document as result is one row of its
	 * fields, an array one row per element, any other value one row with the column retval.
	 */
	private CacheResult eval(String function) throws Exception
	{
		BsonWriter command = newWriter();
		command.startDocument();
		command.startElement("eval", 13);
		command.setValue(function);
		command.endElement();
		command.endDocument();
		report(ErrorMessages3.format("Running eval on {0}.", database()), 2);
		JsonNode reply = connection.runCommand(database(), command.toByteArray());
		if (!MongoConnection.isOk(reply))
			throw MongoConnection.commandError("Eval", reply);
		JsonNode retval = reply.get("retval");
		List<JsonNode> documents = new ArrayList<JsonNode>();
		if (retval != null && retval.type == 3)
			documents.add(retval);
		else if (retval != null && retval.type == 4)
		{
			for (int i = 0; i < retval.size(); i++)
				documents.add(wrap(retval.get(i), "value"));
		}
		else if (retval != null)
			documents.add(wrap(retval, "retval"));
		ColumnDefinition[] columns = columnsOf(documents);
		return toResult(columns, toRecords(documents, columns, pathsOf(columns)), getMaxRows());
	}

	private static JsonNode wrap(JsonNode value, String name)
	{
		if (value.type == 3)
			return value;
		JsonNode document = new JsonNode("", 3);
		value.name = name;
		document.add(value);
		return document;
	}

	/**
	 * Writes the schema file (.rsd) of the collection (SchemaFile).
	 */
	private CacheResult createSchema(String schema, String table, String fileName) throws Exception
	{
		if (!(context instanceof BaseConnection))
			throw ErrorMessages3.formatError("executeQuery", "CreateSchema runs only on a driver session.");
		SchemaFile.write((BaseConnection) context, Strings.isNullOrEmpty(schema) ? database() : schema, table, fileName);
		return oneRow("Result", "Success");
	}
}
