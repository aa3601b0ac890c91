package TaldaDex;

/**
 * Iterates the documents a query returns; hasNext may run the query.
 */
interface DocumentCursor
{
	boolean hasNext() throws Exception;

	JsonNode next();
}
