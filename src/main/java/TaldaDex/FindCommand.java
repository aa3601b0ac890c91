/*
 * Cached query command that yields one scalar value. A cached result is usable only when it has
 * exactly one column and at most one row, and that row's single value becomes a ScalarResult.
 */
package TaldaDex;

public class FindCommand extends CachingQueryCommand {
	FindCommand(QueryConnection connection, String query, QueryOptions options, boolean isAccessMode,
				DataChange dataChange, ConnectionContext context) {
		super(connection, query, options, isAccessMode, dataChange, context, true);
	}

	@Override
	protected QueryCommand newInstance(QueryConnection connection, String query,
							 QueryOptions options, boolean isAccessMode, DataChange dataChange,
							 ConnectionContext context) {
		return new FindCommand(connection, query, options, isAccessMode, dataChange, context);
	}

	@Override
	protected boolean accepts(CacheResult result) throws Exception {
		// A one-column result with zero rows also passes, and createResult then returns the empty
		// result.
		return result.getColumnCount() == 1 && result.getRowCount() <= 1;
	}

	@Override
	protected QueryResult createResult(CacheResult cacheResult) throws Exception {
		if (cacheResult.hasRow()) {
			// The value is read using the first column's declared type.
			return new ScalarResult(cacheResult.getValue(0, cacheResult.getColumns()[0].getType()));
		}
		return QueryResults.EMPTY;
	}
}
