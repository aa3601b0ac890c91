package TaldaDex;

/**
 * Reads a query's reply in steps: fetch reads on until a result is complete (true) or the
 * server has nothing more (false); getResult takes the next completed reply document.
 */
interface CursorReader
{
	boolean fetch() throws Exception;

	JsonNode getResult();
}
