package TaldaDex;

/**
 * A driver result read in pages: the position within the current page, the page cache size and
 * the moves between pages.
 */
interface PageableResult
{
	boolean setIndexWithinPage(int rowsInPage) throws Exception;

	void setCacheSize(int cacheSize) throws Exception;

	int getRowsInPage() throws Exception;

	int getCacheSize() throws Exception;

	boolean moveToFirstPage() throws Exception;

	boolean nextPage() throws Exception;

	boolean hasMorePages();
}
