package TaldaDex;

/**
 * Told when a paged result set reaches the end of its page while the server cursor has more:
 * the event's value is the continuation token to open the next page with.
 */
interface PageListener
{
	void onNextPage(Event token) throws Exception;
}
