package TaldaDex;

/**
 * The data-changing part of a statement as the batch executors read it: the target table, the
 * WHERE filter and the columns it sets.
 */
public interface StatementPart
{
	ObjectName getTable();

	/**
	 * The WHERE predicate, or null when there is none (or it is not a predicate).
	 */
	Filter getFilter();

	ColumnList<BatchColumn> getSetColumns();
}
