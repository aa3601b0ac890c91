package TaldaDex;

/**
 * What a query rewriter is rewriting: a table source of the statement, or a subquery source.
 */
public enum TargetType
{
	TABLE,
	SUBQUERY
}
