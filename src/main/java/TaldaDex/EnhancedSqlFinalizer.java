package TaldaDex;

import java.util.List;

/**
 * The last pass over a statement with parts a single find can't run: what the rewriting left of
 * them (subqueries, joins other than of collections) can't be run by this connection, so the
 * statement is refused with the part named, before anything is sent to the server. Joins of
 * collections are left to the connection, which joins their rows.
 */
public class EnhancedSqlFinalizer
{
	public void process(SqlStatement statement) throws Exception
	{
		SqlNode parsed = statement == null ? null : statement.getParsed();
		List<Object> parts = parsed == null ? null : parsed.getEnhancedParts();
		if (parts == null || parts.isEmpty())
			return;
		Object part = null;
		for (Object p : parts)
		{
			// joins of collections are run by the connection (JoinExecutor)
			if (p instanceof JoinSpec && parsed instanceof ObjectRefStatement
					&& JoinExecutor.joinsCollections(null, (ObjectRefStatement) parsed))
				continue;
			part = p;
			break;
		}
		if (part == null)
			return;
		String text;
		if (part instanceof JoinSpec)
			text = ((JoinSpec) part).toSql();
		else if (part instanceof QueryDefinition)
			text = ((QueryDefinition) part).toSql();
		else if (part instanceof Expression)
			text = ((Expression) part).toSql();
		else
			text = String.valueOf(part);
		throw ErrorMessages3.formatError("executeQuery", "The query '{0}' is not supported: {1} can't be run on the server.",
				parsed.toSql(), text);
	}
}
