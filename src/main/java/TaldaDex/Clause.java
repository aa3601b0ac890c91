package TaldaDex;

/**
 * The clause of a statement an expression is rewritten in (ClauseRewriter.scope).
 */
enum Clause
{
	COLUMNS,
	JOIN,
	CRITERIA,
	GROUP_BY,
	HAVING,
	ORDER_BY,
	VALUES
}
