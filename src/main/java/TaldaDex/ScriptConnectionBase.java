package TaldaDex;

import java.io.File;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The base of a connection that answers through scripts (ScriptConnection): the connection it
 * serves (context), the scripts it runs and the runs themselves, and the connection it hands on
 * to what its scripts don't answer (delegate: none for a script connection made over a session,
 * as its users make it).
 *
 * Scripts are found as the driver finds its scripts (DriverScriptStore: the Location directory,
 * then those built into the driver) and run by the script engine (ScriptRunner) with the
 * connection ("connection") and its transport chain ("transport") as properties of the run.
 */
public class ScriptConnectionBase
{
	protected final ScriptContext context;
	protected final ConnectionOptions options;
	protected ScriptConnectionBase delegate;
	protected final ScriptGuard guard = new ScriptGuard();
	private final ScriptStore store;

	public ScriptConnectionBase(ConnectionContext context, ConnectionOptions options)
	{
		this.context = new ScriptContext(context);
		this.options = options;
		this.store = new DriverScriptStore(context);
	}

	// The script side. These hand on to the delegate (or answer nothing) where no script does.

	public boolean getAutoCommit() throws Exception
	{
		return delegate == null || delegate.getAutoCommit();
	}

	public void setAutoCommit(boolean autoCommit) throws Exception
	{
		if (delegate != null)
			delegate.setAutoCommit(autoCommit);
	}

	public void clearWarnings() throws Exception
	{
	}

	public void beginTransaction() throws Exception
	{
		if (delegate != null)
			delegate.beginTransaction();
	}

	public void commit() throws Exception
	{
		if (delegate != null)
			delegate.commit();
	}

	public void rollback() throws Exception
	{
		if (delegate != null)
			delegate.rollback();
	}

	public int getIsolationLevel() throws Exception
	{
		return delegate == null ? -1 : delegate.getIsolationLevel();
	}

	public void setIsolationLevel(int isolationLevel) throws Exception
	{
		if (delegate != null)
			delegate.setIsolationLevel(isolationLevel);
	}

	public String[] getCatalogs() throws Exception
	{
		return delegate == null ? new String[0] : delegate.getCatalogs();
	}

	public NamedValues[] getSchemas(String catalog) throws Exception
	{
		return delegate == null ? new NamedValues[0] : delegate.getSchemas(catalog);
	}

	public TableMeta[] getTables(String catalog, String schema, String pattern) throws Exception
	{
		return delegate == null ? new TableMeta[0] : delegate.getTables(catalog, schema, pattern);
	}

	public TableMeta[] getViews(String catalog, String schema, String pattern) throws Exception
	{
		return delegate == null ? new TableMeta[0] : delegate.getViews(catalog, schema, pattern);
	}

	public ColumnDefinition[] getColumns(String catalog, String schema, String table) throws Exception
	{
		return delegate == null ? new ColumnDefinition[0] : delegate.getColumns(catalog, schema, table);
	}

	public IndexDefinition[] getIndexes(String catalog, String schema, String table) throws Exception
	{
		return delegate == null ? new IndexDefinition[0] : delegate.getIndexes(catalog, schema, table);
	}

	public ProcedureDefinition[] getProcedures(String catalog, String schema, String procedure) throws Exception
	{
		return delegate == null ? new ProcedureDefinition[0] : delegate.getProcedures(catalog, schema, procedure);
	}

	public ProcParamInfo[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception
	{
		return delegate == null ? new ProcParamInfo[0] : delegate.getProcedureColumns(catalog, schema, procedure);
	}

	public CacheResult execute(QueryRequest request, ResultHandler handler, int flags) throws Exception
	{
		return delegate == null ? null : delegate.execute(request, handler, flags);
	}

	public void testConnection() throws Exception
	{
		if (delegate != null)
			delegate.testConnection();
	}

	public void open() throws Exception
	{
		if (delegate != null)
			delegate.open();
	}

	public void close() throws Exception
	{
		if (delegate != null)
			delegate.close();
	}

	// Running scripts.

	/**
	 * The scripts the connection can run (see the class comment).
	 */
	protected ScriptStore getStore()
	{
		return store;
	}

	protected OperationEngine getEngine()
	{
		return new OperationEngine(this);
	}

	/**
	 * Runs the system script at the path (a file of the script folder, or a script of the store by
	 * its name) with the parameters as inputs (a list gives an input one value per element) and
	 * gives the rows it pushed, each cell the first value of an attribute. The request it answers,
	 * its method (0 GET, 1 POST, 2 MERGE, 3 DELETE) and the call type describe the call; a script
	 * has one body for all of them, and reads the statement from its inputs.
	 */
	protected List<RowMetadata> fetchRows(QueryRequest request, ResultHandler handler, int flags, String path,
			Hashtable params, int method, CallType callType) throws Exception
	{
		List<RowMetadata> rows = new ArrayList<RowMetadata>();
		for (ItemData item : run(fileName(path), params))
		{
			RowMetadata row = new RowMetadata();
			for (String name : item.names())
				row.set(name, item.getAttribute(name));
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Runs the data or call script (sysFile) for the request with the inputs and gives its rows
	 * as the result: the columns the script declares (attr, typed by xs:type; date/time values
	 * read in the format the handler was given) or, when it declares none, those it pushed. Null
	 * when the connection has no such script, for the caller to hand the request on.
	 */
	protected CacheResult executeRequest(QueryRequest request, ResultHandler handler, int flags, String sysFile,
			Hashtable array) throws Exception
	{
		String name = fileName(sysFile);
		if (!ByteCodec.fileExists(sysFile) && !getStore().exists(name))
			return null;
		OperationDeclaration declaration = runner().declarationOf(name);
		List<ItemData> items = run(name, array);
		String dateFormat = handler instanceof ScriptResultHandler ? ((ScriptResultHandler) handler).getDateFormat() : null;
		List<String> names = new ArrayList<String>();
		List<Integer> types = new ArrayList<Integer>();
		if (declaration != null && !declaration.columns.isEmpty())
		{
			for (ColumnDeclaration c : declaration.columns)
			{
				names.add(c.name);
				types.add(DateConstants.typeCodeOf(c.type));
			}
		}
		else
		{
			Set<String> pushed = new LinkedHashSet<String>();
			for (ItemData item : items)
				pushed.addAll(item.names());
			for (String n : pushed)
			{
				names.add(n);
				types.add(Types.VARCHAR);
			}
		}
		ColumnDefinition[] columns = new ColumnDefinition[names.size()];
		for (int i = 0; i < columns.length; i++)
			columns[i] = new ColumnDefinition(names.get(i), types.get(i), SqlTypes.defaultLength(types.get(i)));
		List<Object[]> rows = new ArrayList<Object[]>();
		for (ItemData item : items)
		{
			Object[] row = new Object[columns.length];
			for (int i = 0; i < row.length; i++)
				row[i] = valueOf(item.getAttribute(names.get(i)), types.get(i), dateFormat);
			rows.add(row);
		}
		return new RowListResult(columns, rows);
	}

	private static Object valueOf(String text, int type, String dateFormat) throws Exception
	{
		if (text == null)
			return null;
		if (type == Types.TIMESTAMP || type == Types.DATE || type == Types.TIME)
			return Strings.isNullOrEmpty(dateFormat) ? DateValue.parse(text) : DateValue.parse(text, dateFormat);
		return type == Types.VARCHAR ? text : CacheResult.convertTo(text, type);
	}

	/**
	 * What the script's rsb:info declares: a first row with the info element's own attributes
	 * (as info:title, info:methods, ...) when withInfo is set, then a row per attr.
	 */
	protected List<RowMetadata> loadScriptInfo(String file, boolean withInfo) throws Exception
	{
		List<RowMetadata> rows = new ArrayList<RowMetadata>();
		OperationDeclaration d = runner().declarationOf(fileName(file));
		RowMetadata info = new RowMetadata();
		if (d != null)
		{
			for (Map.Entry<String, String> e : d.attributes.entrySet())
				info.set("info:" + e.getKey(), e.getValue());
		}
		if (withInfo)
			rows.add(info);
		if (d != null)
		{
			for (ColumnDeclaration c : d.columns)
			{
				RowMetadata row = new RowMetadata();
				for (Map.Entry<String, String> e : c.attributes.entrySet())
					row.set(e.getKey(), e.getValue());
				rows.add(row);
			}
		}
		return rows;
	}

	private ScriptRunner runner()
	{
		ScriptRunner runner = new ScriptRunner(store).setProperty("connection", context.getConnection());
		DriverConnection transport = context.getConnection().getConnection();
		if (transport != null)
			runner.setProperty("transport", transport);
		return runner;
	}

	private List<ItemData> run(String name, Hashtable params) throws Exception
	{
		ItemData input = new ItemData();
		if (params != null)
		{
			for (Object o : params.entrySet())
			{
				Map.Entry e = (Map.Entry) o;
				String key = String.valueOf(e.getKey());
				if (e.getValue() instanceof List)
				{
					input.define(key);
					for (Object v : (List) e.getValue())
						input.setAttribute(key + "#", v == null ? null : String.valueOf(v));
				}
				else if (e.getValue() != null)
					input.setAttribute(key, String.valueOf(e.getValue()));
			}
		}
		ScriptRunner runner = runner();
		return runner.run(runner.parse(name), input);
	}

	private static String fileName(String path)
	{
		return path == null ? null : new File(path).getName();
	}

	// Names.

	/**
	 * A catalog name as the connection reports it: the connection's when the script gives none.
	 */
	protected String normalizeCatalog(String catalog)
	{
		String c = Strings.isNullOrEmpty(catalog) ? context.getDefaultCatalog() : catalog;
		return c != null && context.isUpperCaseNames() ? c.toUpperCase() : c;
	}

	/**
	 * A schema name as the connection reports it: the connection's when the script gives none.
	 */
	protected String normalizeSchema(String schema)
	{
		String s = Strings.isNullOrEmpty(schema) ? context.getDefaultSchema() : schema;
		return s != null && context.isUpperCaseNames() ? s.toUpperCase() : s;
	}

	/**
	 * The table a table statement (mode 1) is on, the procedure a call is of; "" for a statement
	 * that names neither (a native command).
	 */
	protected String normalizeTable(SqlStatement statement, int mode)
	{
		SqlNode parsed = statement.getParsed();
		String name = null;
		if (parsed instanceof CallStatement)
			name = ((CallStatement) parsed).getProcedureName();
		else if (parsed instanceof ObjectRefStatement && ((ObjectRefStatement) parsed).getFrom() != null)
			name = ((ObjectRefStatement) parsed).getFrom().getName();
		else if (parsed instanceof DataChange && ((DataChange) parsed).getName() != null)
			name = ((DataChange) parsed).getName().getName();
		return name == null ? "" : name;
	}

	/**
	 * A column's type name from a script: without blanks and in lower case (string, int, ...),
	 * "string" when none is given.
	 */
	protected String normalizeType(String type)
	{
		return Strings.isBlank(type) ? "string" : type.trim().toLowerCase();
	}
}
