package TaldaDex;

import java.util.List;

/**
 * Walks a list of documents in order.
 */
final class ResultIterator
{
	private final List<JsonNode> documents;
	private int index;

	public ResultIterator(List<JsonNode> documents)
	{
		this.documents = documents;
	}

	public boolean hasNext()
	{
		return index < documents.size();
	}

	public JsonNode next()
	{
		return documents.get(index++);
	}
}
