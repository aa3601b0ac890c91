package TaldaDex;

/**
 * The clause of a statement an expression is rewritten in (see ClauseRewriter.Scope).
 */
enum Clause
{
	COLUMNS,
	JOIN,
	CRITERIA,
	GROUP_BY,
	HAVING,
	ORDER_BY,
	VALUES;

	static Clause of(ClauseRewriter.Scope scope)
	{
		return scope == null ? null : valueOf(scope.name());
	}
}
