package TaldaDex;

import java.util.List;

/**
 * Assembles reply documents from the byte chunks of a reply: it is complete while a whole
 * document is waiting, and getResult takes the next one (documents split across chunks are
 * completed by later writes).
 */
final class ResponseAssembler
{
	private final JsonStreamParser parser = new JsonStreamParser(null);
	private int taken;

	public void write(byte[] buffer, int offset, int length) throws Exception
	{
		parser.feed(buffer, offset, length);
	}

	public boolean isComplete()
	{
		return taken < parser.getDocuments().size();
	}

	/**
	 * The next complete document, or null when none is waiting.
	 */
	public JsonNode getResult()
	{
		if (!isComplete())
			return null;
		List<JsonNode> documents = parser.getDocuments();
		JsonNode document = documents.get(taken);
		documents.set(taken++, null);
		return document;
	}
}
