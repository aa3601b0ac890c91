package TaldaDex;

/**
 * One document of a command's result.
 */
final class ResultItem
{
	private final JsonNode document;

	public ResultItem(JsonNode document)
	{
		this.document = document;
	}

	public JsonNode getDocument()
	{
		return document;
	}
}
