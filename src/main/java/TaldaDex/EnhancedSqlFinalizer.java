package TaldaDex;

import java.util.List;

/**
 * The last pass over a statement with parts a single find can't run: what the rewriting left of
 * them (joins, subqueries) can't be run by this connection, so the statement is refused with the
 * part named, before anything is sent to the server.
 */
public class EnhancedSqlFinalizer
{
	public void process(SqlStatement statement) throws Exception
	{
		SqlNode parsed = statement == null ? null : statement.getParsed();
		List<Object> parts = parsed == null ? null : parsed.getEnhancedParts();
		if (parts == null || parts.isEmpty())
			return;
		Object part = parts.get(0);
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
