package TaldaDex;

/**
 * A paged result that follows continuation tokens: the token of the next page, whether more
 * pages remain, and adding a token to follow.
 */
interface PageTokenSource
{
	String getNextPageToken() throws Exception;

	boolean hasMorePages() throws Exception;

	void addPageToken(String token);
}
