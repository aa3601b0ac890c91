package TaldaDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The command that applies a batch's staging table to its table (INSERT INTO t (cols) SELECT cols
 * FROM [t@INSERT#Temp], and likewise UPDATE, UPSERT and DELETE ... WHERE EXISTS): each staged row
 * becomes one data change, an UPDATE matching the row by the table's key columns and a DELETE by
 * all its columns. INSERT, UPDATE and DELETE rows are handed to the batch handler of the
 * connection's transport (the provider), which sends them as one write command and gives each
 * row its count or error; UPSERT rows (and all rows when the transport has no batch handler) run
 * one by one as data changes of the session. The outcome of every row is kept as the session's
 * last result.
 */
public class BatchCommand extends BaseCommand implements StatusListener
{
	public static final int INSERT = 1;
	public static final int UPDATE = 2;
	public static final int DELETE = 3;
	public static final int UPSERT = 4;

	static final String[] RESULT_COLUMNS = { "Success", "ErrorMessage", "ErrorStatusCode", "AffectedRows" };

	private final int kind;
	private final ObjectName table;
	private final ObjectName stagingTable;

	public BatchCommand(BaseConnection connection, SqlStatement statement, int kind, ObjectName table, ObjectName stagingTable)
	{
		super(connection, statement);
		this.kind = kind;
		this.table = table;
		this.stagingTable = stagingTable;
	}

	/**
	 * The command takes no parameters of its own: its values are the staged rows.
	 */
	public void setParameters(ParameterList parameters)
	{
		ParameterSet set = new ParameterSet();
		if (parameters != null)
		{
			for (int i = 0; i < parameters.size(); i++)
				set.set(i + 1, parameters.get(i).getObject(), parameters.get(i).getSqlType());
		}
		setParameters(set);
	}

	@Override
	protected CacheResult execute() throws Exception
	{
		BatchSession session = connection.getHelper().getSession();
		List<String> columns = session.columnsOf(stagingTable);
		BatchHandler provider = kind == UPSERT ? null : provider();
		if (provider != null)
			return executeOn(provider, session, columns);
		List<ItemWriter> results = new ArrayList<ItemWriter>();
		int total = 0;
		for (ItemWriter row : session.rowsOf(stagingTable))
		{
			ItemWriter result = new ItemWriter();
			try
			{
				int count = apply(given(columns, row), row);
				total += count;
				result.set("Success", "true");
			}
			catch (Exception e)
			{
				result.set("Success", "false");
				result.set("ErrorMessage", DecodeException.messageOf(e));
				result.set("ErrorStatusCode", e instanceof ConversionException ? ((ConversionException) e).getCode() : "BatchException");
			}
			result.set("AffectedRows", "1");
			results.add(result);
		}
		session.setLastResult(results, RESULT_COLUMNS);
		return new UpdateCountResult(total);
	}

	/**
	 * Hands the staged rows to the provider's batch, rows that give the same columns together, and
	 * reads each row's count or error from it; a row whose statement can't be made fails alone.
	 */
	private CacheResult executeOn(BatchHandler provider, BatchSession session, List<String> columns) throws Exception
	{
		List<ItemWriter> rows = session.rowsOf(stagingTable);
		Exception[] errors = new Exception[rows.size()];
		int[] counts = new int[rows.size()];
		Map<List<String>, List<Integer>> groups = new LinkedHashMap<List<String>, List<Integer>>();
		for (int i = 0; i < rows.size(); i++)
		{
			List<String> given = given(columns, rows.get(i));
			List<Integer> group = groups.get(given);
			if (group == null)
				groups.put(given, group = new ArrayList<Integer>());
			group.add(i);
		}
		for (Map.Entry<List<String>, List<Integer>> group : groups.entrySet())
			runBatch(provider, group.getKey(), rows, group.getValue(), errors, counts);

		List<ItemWriter> results = new ArrayList<ItemWriter>();
		int total = 0;
		for (int i = 0; i < rows.size(); i++)
		{
			ItemWriter result = new ItemWriter();
			if (errors[i] == null)
			{
				total += counts[i];
				result.set("Success", "true");
			}
			else
			{
				result.set("Success", "false");
				result.set("ErrorMessage", DecodeException.messageOf(errors[i]));
				result.set("ErrorStatusCode", errors[i] instanceof ConversionException ? ((ConversionException) errors[i]).getCode() : "BatchException");
			}
			result.set("AffectedRows", "1");
			results.add(result);
		}
		session.setLastResult(results, RESULT_COLUMNS);
		return new UpdateCountResult(total);
	}

	/**
	 * Runs the rows (by index) as one batch of the provider and sets their counts and errors.
	 */
	private void runBatch(BatchHandler provider, List<String> columns, List<ItemWriter> rows, List<Integer> indexes,
			Exception[] errors, int[] counts) throws Exception
	{
		int[] positions = new int[indexes.size()];
		int added = 0;
		// a row that the provider can't add drops the rows added before it: they are added again
		boolean restart = true;
		while (restart)
		{
			restart = false;
			added = 0;
			for (int j = 0; j < indexes.size() && !restart; j++)
			{
				int i = indexes.get(j);
				positions[j] = -1;
				if (errors[i] != null)
					continue;
				String sql;
				try
				{
					sql = statementOf(columns, rows.get(i));
				}
				catch (Exception e)
				{
					errors[i] = e;
					continue;
				}
				if (sql == null)
					continue;
				try
				{
					provider.addBatch(SqlStatement.parse(sql), this);
					positions[j] = added++;
				}
				catch (Exception e)
				{
					errors[i] = e;
					restart = added > 0;
				}
			}
		}
		if (added == 0)
			return;

		Exception failure = null;
		try
		{
			provider.executeBatch();
		}
		catch (Exception e)
		{
			failure = e;
		}
		for (int j = 0; j < indexes.size(); j++)
		{
			if (positions[j] < 0)
				continue;
			int i = indexes.get(j);
			errors[i] = failure != null ? failure : provider.getBatchError(positions[j]);
			counts[i] = errors[i] != null ? 0 : Math.max(0, provider.getUpdateCount(positions[j]));
		}
	}

	/**
	 * The staging columns the row gives: those its statement named.
	 */
	private static List<String> given(List<String> columns, ItemWriter row)
	{
		List<String> given = new ArrayList<String>();
		for (String column : columns)
		{
			if (row.has(column))
				given.add(column);
		}
		return given;
	}

	/**
	 * The batch handler of the connection's transport: the first link of the chain that takes
	 * batches, opened first; null when there is none.
	 */
	private BatchHandler provider() throws Exception
	{
		DriverConnection link = connection.getConnection();
		if (link instanceof ProtocolEngine)
			((ProtocolEngine) link).open();
		for (; link != null; link = link.getInner())
		{
			if (link instanceof BatchHandler)
				return (BatchHandler) link;
		}
		return null;
	}

	/**
	 * The data change of a staged row with its values written in, or null when it changes
	 * nothing (an update of key columns only).
	 */
	private String statementOf(List<String> columns, ItemWriter row) throws Exception
	{
		StringBuilder sql = new StringBuilder();
		if (kind == INSERT)
		{
			StringBuilder values = new StringBuilder();
			for (String column : columns)
			{
				sql.append(sql.length() > 0 ? ", " : "").append(quote(column));
				values.append(values.length() > 0 ? ", " : "").append(literal(BatchSession.valueOf(row, column)));
			}
			return "INSERT INTO " + table.quote('[', ']') + " (" + sql + ") VALUES (" + values + ")";
		}
		List<String> keys = columns;
		if (kind == UPDATE)
		{
			keys = new ArrayList<String>();
			for (String column : columns)
			{
				if (isKey(column))
					keys.add(column);
				else
					sql.append(sql.length() > 0 ? ", " : "").append(quote(column)).append(" = ").append(literal(BatchSession.valueOf(row, column)));
			}
			if (keys.isEmpty())
				throw ErrorMessages3.formatError("executeBatch", "The batch update of {0} needs the value of a key column.", table.quote('[', ']'));
			if (sql.length() == 0)
				return null;
			sql.insert(0, "UPDATE " + table.quote('[', ']') + " SET ");
		}
		else
			sql.append("DELETE FROM ").append(table.quote('[', ']'));
		for (int i = 0; i < keys.size(); i++)
		{
			Object value = BatchSession.valueOf(row, keys.get(i));
			sql.append(i == 0 ? " WHERE " : " AND ").append(quote(keys.get(i)));
			sql.append(value == null ? " IS NULL" : " = " + literal(value));
		}
		return sql.toString();
	}

	/**
	 * The SQL literal of a staged value: a number or boolean unquoted, so the column it makes
	 * takes its type.
	 */
	private static String literal(Object value)
	{
		if (value instanceof Number || value instanceof Boolean)
			return value.toString();
		return value == null ? "NULL" : "'" + value.toString().replace("'", "''") + "'";
	}

	@Override
	public void onStatus(String message, int level)
	{
		connection.logInfo(message, level);
	}

	private int apply(List<String> columns, ItemWriter row) throws Exception
	{
		switch (kind)
		{
			case INSERT:
				return insert(columns, row);
			case DELETE:
				return delete(columns, row);
			case UPDATE:
				return update(columns, row);
			case UPSERT:
				int updated = update(columns, row);
				return updated > 0 ? updated : insert(columns, row);
			default:
				throw ErrorMessages3.formatError("executeBatch", "Invalid query [{0}].", table.quote('[', ']'));
		}
	}

	private int insert(List<String> columns, ItemWriter row) throws Exception
	{
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		ParameterSet values = new ParameterSet();
		for (String column : columns)
		{
			if (names.length() > 0)
			{
				names.append(", ");
				marks.append(", ");
			}
			names.append(quote(column));
			marks.append('?');
			values.set(values.size() + 1, BatchSession.valueOf(row, column), typeOf(row, column));
		}
		return run("INSERT INTO " + table.quote('[', ']') + " (" + names + ") VALUES (" + marks + ")", values);
	}

	private int update(List<String> columns, ItemWriter row) throws Exception
	{
		List<String> keys = new ArrayList<String>();
		List<String> sets = new ArrayList<String>();
		for (String column : columns)
		{
			if (isKey(column))
				keys.add(column);
			else
				sets.add(column);
		}
		if (keys.isEmpty())
			throw ErrorMessages3.formatError("executeBatch", "The batch update of {0} needs the value of a key column.", table.quote('[', ']'));
		if (sets.isEmpty())
			return 0;
		StringBuilder sql = new StringBuilder("UPDATE ").append(table.quote('[', ']')).append(" SET ");
		ParameterSet values = new ParameterSet();
		for (int i = 0; i < sets.size(); i++)
		{
			if (i > 0)
				sql.append(", ");
			sql.append(quote(sets.get(i))).append(" = ?");
			values.set(values.size() + 1, BatchSession.valueOf(row, sets.get(i)), typeOf(row, sets.get(i)));
		}
		appendWhere(sql, keys, row, values);
		return run(sql.toString(), values);
	}

	private int delete(List<String> columns, ItemWriter row) throws Exception
	{
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(table.quote('[', ']'));
		ParameterSet values = new ParameterSet();
		appendWhere(sql, columns, row, values);
		return run(sql.toString(), values);
	}

	private static void appendWhere(StringBuilder sql, List<String> columns, ItemWriter row, ParameterSet values)
	{
		for (int i = 0; i < columns.size(); i++)
		{
			sql.append(i == 0 ? " WHERE " : " AND ").append(quote(columns.get(i)));
			String value = row.get(columns.get(i));
			if (value == null)
				sql.append(" IS NULL");
			else
			{
				sql.append(" = ?");
				values.set(values.size() + 1, BatchSession.valueOf(row, columns.get(i)), typeOf(row, columns.get(i)));
			}
		}
	}

	/**
	 * The parameter type of a staged value: VARCHAR for text and NULL, else the value's own.
	 */
	private static int typeOf(ItemWriter row, String column)
	{
		Object value = BatchSession.valueOf(row, column);
		return value instanceof Number || value instanceof Boolean ? JdbcPreparedStatement.typeOf(value) : Types.VARCHAR;
	}

	private static String quote(String column)
	{
		return "[" + column.replace("]", "]]") + "]";
	}

	private List<ColumnDefinition> tableColumns;

	/**
	 * Whether the column is a key of the table: marked so by the schema, or _id.
	 */
	private boolean isKey(String column) throws Exception
	{
		if (tableColumns == null)
		{
			tableColumns = new ArrayList<ColumnDefinition>();
			ColumnDefinition[] defs = connection.getColumns(table.getCatalog(), table.getSchema(), table.getName());
			if (defs != null)
			{
				for (ColumnDefinition d : defs)
					tableColumns.add(d);
			}
		}
		for (ColumnDefinition d : tableColumns)
		{
			if (column.equalsIgnoreCase(d.getColumnName()))
				return d.isKey() || d.isPrimaryKey();
		}
		return BaseSchemaLoader.ID_KEY.equals(column);
	}

	/**
	 * Runs one data change on the session and returns the rows it changed.
	 */
	private int run(String sql, ParameterSet values) throws Exception
	{
		CacheResult result = new QueryCommand(connection, SqlStatement.parse(sql), 1).execute(values);
		return result == null ? 0 : Math.max(0, result.getUpdateCount());
	}
}
