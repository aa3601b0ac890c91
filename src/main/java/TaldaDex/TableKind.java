package TaldaDex;

/**
 * Where a table stands in a query when the query's tables are walked: the plain table of a FROM
 * clause, one side of a join, or a subquery used as a table.
 */
public enum TableKind {
    SimpleTable,
    JoinPart,
    Subquery
}
