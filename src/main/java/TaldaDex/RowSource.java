package TaldaDex;

/**
 * A source of documents read one at a time: hasNext advances (running the query when needed),
 * current returns the document it moved to.
 */
interface RowSource
{
	boolean hasNext() throws Exception;

	JsonNode current();
}
