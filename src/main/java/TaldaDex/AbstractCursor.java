package TaldaDex;

/**
 * Base of the cursors over query replies: reads the documents that follow a reply header into a
 * row handler, and turns a reply the server flagged as a query failure into an exception with
 * the server's code and message.
 */
abstract class AbstractCursor
{
	protected final ConnectionSettings settings;

	protected AbstractCursor(ConnectionSettings settings)
	{
		this.settings = settings;
	}

	protected void checkHeader(ByteSource block, BlockReader message) throws ConversionException
	{
		readReplyBody(block, message.getReply());
	}

	protected void bindRows(ByteSource block, RowHandlerBase handler, BlockReader message) throws ConversionException
	{
		feed(block, handler);
	}

	/**
	 * Throws the server's error when the reply is a query failure.
	 */
	protected void readReplyBody(ByteSource source, ReplyParser reply) throws ConversionException
	{
		if (reply.hasError())
			throw replyError(source);
	}

	protected void parseRows(ByteSource source, RowHandlerBase handler, ReplyParser reply) throws ConversionException
	{
		feed(source, handler);
	}

	protected void readReplyHeader(ByteSource source, ReplyContext context) throws ConversionException
	{
		readReplyBody(source, context.getReply());
	}

	protected void readReplyDocuments(ByteSource source, RowHandlerBase handler, ReplyContext context) throws ConversionException
	{
		readReplyBody(source, context.getReply());
		feed(source, handler);
	}

	/**
	 * Hands the rest of the reply to the handler.
	 */
	static void feed(ByteSource source, RowHandlerBase handler) throws ConversionException
	{
		byte[] buffer = new byte[4096];
		int count;
		while ((count = source.read(buffer)) != -1)
		{
			if (count == 0)
				continue;
			try
			{
				handler.onBytes(buffer, 0, count);
			}
			catch (ConversionException ex)
			{
				throw ex;
			}
			catch (Exception ex)
			{
				throw new ConversionException("bindRows", "Unable to read the reply documents: " + ex.getMessage(), ex);
			}
		}
	}

	/**
	 * The error of a failed query, read from the error document in the rest of the reply.
	 */
	static JsonException replyError(ByteSource source) throws ConversionException
	{
		JsonStreamParser parser = new JsonStreamParser(null);
		byte[] buffer = new byte[4096];
		int count;
		try
		{
			while ((count = source.read(buffer)) != -1)
				parser.feed(buffer, 0, count);
		}
		catch (ConversionException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new ConversionException("readReply", "Unable to read the error reply: " + ex.getMessage(), ex);
		}
		String code = "";
		String message = "";
		if (parser.getDocuments().size() > 0)
		{
			JsonNode doc = parser.getDocuments().get(0);
			JsonNode codeNode = doc.get("code");
			if (codeNode != null)
				code = codeNode.value + "";
			JsonNode errNode = doc.get("$err");
			if (errNode == null)
				errNode = doc.get("errmsg");
			if (errNode != null)
				message = errNode.value + "";
		}
		return ErrorMessages3.formatError("readReply", "Error code: [{0}] - \"{1}\".", new Object[] { code, message });
	}
}
