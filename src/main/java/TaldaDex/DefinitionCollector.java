package TaldaDex;

/**
 * Gathers the sources of a statement: the FROM table, the joined tables and, where the visitor
 * asks for it, the sources of subqueries.
 */
public final class DefinitionCollector
{
	private DefinitionCollector()
	{
	}

	public static ItemList<QueryDefinition> collect(ObjectRefStatement statement, ColumnVisitor visitor)
	{
		ItemList<QueryDefinition> result = new ItemList<QueryDefinition>();
		add(statement, visitor, result);
		return result;
	}

	private static void add(Statement statement, ColumnVisitor visitor, ItemList<QueryDefinition> into)
	{
		boolean first = true;
		for (QueryDefinition q : statement.getSources())
		{
			TableKind kind = q.getSubquery() != null ? TableKind.Subquery : first ? TableKind.SimpleTable : TableKind.JoinPart;
			first = false;
			if (visitor.include(q, kind))
				into.add(visitor.transform(q, kind));
			if (q.getSubquery() != null && visitor.recurse(q, kind))
				add(q.getSubquery(), visitor, into);
		}
	}
}
