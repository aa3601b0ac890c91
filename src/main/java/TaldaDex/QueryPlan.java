package TaldaDex;

import java.util.List;

/**
 * A row handler that decodes the reply's BSON into JsonNode documents and hands each finished
 * document to onDocument, which adds its rows.
 */
abstract class QueryPlan extends RowHandlerBase
{
	private final JsonStreamParser parser = new JsonStreamParser(null);
	private int done;

	protected QueryPlan(QueryInfo rows)
	{
		super(null, rows);
	}

	@Override
	public void onBytes(byte[] buffer, int offset, int length) throws Exception
	{
		parser.feed(buffer, offset, length);
		List<JsonNode> documents = parser.getDocuments();
		while (done < documents.size())
		{
			JsonNode document = documents.get(done);
			// finished documents are not kept once their rows exist
			documents.set(done++, null);
			onDocument(document);
		}
	}

	protected abstract void onDocument(JsonNode document) throws Exception;
}
