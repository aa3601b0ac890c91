package TaldaDex;

import java.util.List;

/**
 * Supplies a result set's further batches of rows.
 */
interface CursorSource
{
	boolean hasMore() throws Exception;

	List<RowMetadata> fetchRows() throws Exception;

	void close() throws Exception;
}
