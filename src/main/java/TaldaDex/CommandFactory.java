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
