package TaldaDex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes and runs the command that applies a batch's staging table to its table, from the SQL the
 * batch built for it: INSERT INTO t (cols) SELECT cols FROM [t@INSERT#Temp], UPDATE t (cols)
 * SELECT ..., UPSERT INTO t (cols) SELECT ... or DELETE FROM t WHERE EXISTS SELECT cols FROM ....
 */
public class CommandFactory
{
	private static final String NAME = "((?:\\[(?:[^\\]]|\\]\\])*\\]\\.?)+)";
	private static final Pattern BATCH_SQL = Pattern.compile(
			"^\\s*(INSERT\\s+INTO|UPDATE|UPSERT\\s+INTO|DELETE\\s+FROM)\\s+" + NAME
					+ "\\s*(?:\\(.*?\\)\\s*)?(?:WHERE\\s+EXISTS\\s+)?SELECT\\s+.*?\\s+FROM\\s+" + NAME + "\\s*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * Makes the command of the SQL and runs it; its outcome per staged row is then the session's
	 * last result.
	 */
	public BatchCommand createCommand(BaseConnection connection, int commandType, String sql) throws Exception
	{
		Matcher m = BATCH_SQL.matcher(sql);
		if (!m.matches())
			throw ErrorMessages3.formatError("createCommand", "Invalid query [{0}].", sql);
		String verb = m.group(1).toUpperCase().replaceAll("\\s+", " ");
		int kind = verb.startsWith("INSERT") ? BatchCommand.INSERT
				: verb.startsWith("UPDATE") ? BatchCommand.UPDATE
				: verb.startsWith("UPSERT") ? BatchCommand.UPSERT : BatchCommand.DELETE;
		ObjectName table = nameOf(m.group(2));
		ObjectName staging = nameOf(m.group(3));
		String stagingName = staging.getName();
		if (stagingName != null && stagingName.endsWith("#Temp"))
			staging = new ObjectName(staging.getCatalog(), staging.getSchema(), stagingName.substring(0, stagingName.length() - 5));

		BatchCommand command = new BatchCommand(connection, SqlStatement.parse(sql), kind, table, staging);
		command.execute(null);
		return command;
	}

	/**
	 * The command that runs the SQL on the connection of the settings (an updategram's
	 * statements): an INSERT into a staging table (a name ending in #Temp) adds its row to the
	 * connection's batch table of that name without #Temp; DROP TABLE of a staging table drops
	 * that batch table; a statement applying a staging table to its table runs as a batch command
	 * (createCommand), its count being the rows that succeeded; any other statement runs on the
	 * connection.
	 */
	public RequestCommand create(CommandSettings settings, final int commandType, final String sql)
	{
		final BaseConnection connection = settings.getConnection();
		RequestCommand command = new RequestCommand()
		{
			@Override
			protected CacheResult executeSyncs() throws Exception
			{
				BatchSession session = connection.getHelper().getSession();
				Matcher drop = DROP_STAGING.matcher(sql);
				if (drop.matches())
				{
					String name = drop.group(1).trim();
					ObjectName table = name.startsWith("[") ? nameOf(name) : new ObjectName(name);
					session.closeCursor(session.openCursor(staging(table), false));
					return new UpdateCountResult(0);
				}
				if (statement.getParsed() instanceof SelectStatement
						&& isStaging(((SelectStatement) statement.getParsed()).getTarget().getTableName()))
					return stage(session, (SelectStatement) statement.getParsed());
				if (BATCH_SQL.matcher(sql).matches())
				{
					createCommand(connection, commandType, sql);
					int succeeded = 0;
					for (Object row : session.openCursor(CursorOption.DEFAULT, false).getRows())
						if ("true".equals(((ItemWriter) row).get("Success")))
							succeeded++;
					return new UpdateCountResult(succeeded);
				}
				return super.executeSyncs();
			}

			private CacheResult stage(BatchSession session, SelectStatement insert) throws Exception
			{
				QueryDefinition target = insert.getTarget();
				Cursor cursor = session.openCursor(staging(new ObjectName(target.getCatalog(), target.getSchema(), target.getTableName())), true);
				ColumnList<BatchColumn> columns = new ColumnList<BatchColumn>();
				java.util.Vector<Object> values = new java.util.Vector<Object>();
				for (SqlExpression column : insert.getColumns())
				{
					columns.add(column);
					Value parameter = column.getParameter();
					if (parameter != null)
					{
						Parameter bound = parameters.find(parameter.getName());
						values.add(bound == null ? null : bound.getObject());
					}
					else
						values.add(column.getConstant().getValue());
				}
				session.execute(cursor, columns, values, 0);
				return new UpdateCountResult(1);
			}
		};
		command.setContext(new CommandRequestContext(new CommandRequest(sql), connection));
		command.setStatement(SqlStatement.parse(sql));
		return command;
	}

	private static final Pattern DROP_STAGING = Pattern.compile("^\\s*DROP\\s+TABLE\\s+(\\[?.*#Temp\\]?)\\s*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private static boolean isStaging(String name)
	{
		return name != null && name.endsWith("#Temp");
	}

	/**
	 * The batch table of a staging table: its name without #Temp.
	 */
	private static ObjectName staging(ObjectName name)
	{
		String n = name.getName();
		return isStaging(n) ? new ObjectName(name.getCatalog(), name.getSchema(), n.substring(0, n.length() - 5)) : name;
	}

	/**
	 * [catalog].[schema].[name], [schema].[name] or [name].
	 */
	private static ObjectName nameOf(String quoted)
	{
		List<String> parts = new ArrayList<String>();
		int i = 0;
		while (i < quoted.length())
		{
			if (quoted.charAt(i) != '[')
			{
				i++;
				continue;
			}
			StringBuilder part = new StringBuilder();
			i++;
			while (i < quoted.length())
			{
				char ch = quoted.charAt(i);
				if (ch == ']' && i + 1 < quoted.length() && quoted.charAt(i + 1) == ']')
				{
					part.append(']');
					i += 2;
				}
				else if (ch == ']')
				{
					i++;
					break;
				}
				else
				{
					part.append(ch);
					i++;
				}
			}
			parts.add(part.toString());
		}
		if (parts.size() >= 3)
			return new ObjectName(parts.get(parts.size() - 3), parts.get(parts.size() - 2), parts.get(parts.size() - 1));
		if (parts.size() == 2)
			return new ObjectName(null, parts.get(0), parts.get(1));
		return new ObjectName(parts.isEmpty() ? null : parts.get(0));
	}
}
