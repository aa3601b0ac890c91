package TaldaDex;

/**
 * Clause of a SELECT statement; used to group the items found in each clause.
 */
public enum SqlClause
{
	Columns,
	From,
	Join,
	Where,
	GroupBy,
	Having,
	OrderBy
}
