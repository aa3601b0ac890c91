package TaldaDex;

/**
 * Chooses which sources of a statement a DefinitionCollector gathers, in what form, and whether
 * it looks into their subqueries.
 */
public interface ColumnVisitor
{
	QueryDefinition transform(QueryDefinition query, TableKind kind);

	boolean include(QueryDefinition query, TableKind kind);

	boolean recurse(QueryDefinition query, TableKind kind);
}
