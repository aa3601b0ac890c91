package TaldaDex;

/**
 * A column of a select list that a rewriter may replace as a whole (ExpressionColumn).
 */
interface ColumnNode
{
}
