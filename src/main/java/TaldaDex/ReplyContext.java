package TaldaDex;

/**
 * The reply to one request as ResultSetCursor reads it: the header is read from the reply
 * buffer on first need and kept.
 */
final class ReplyContext
{
	private final ByteSource source;
	private final int requestId;
	private ReplyParser reply;

	private ReplyContext(ByteSource source, int requestId)
	{
		this.source = source;
		this.requestId = requestId;
	}

	public static ReplyContext create(ByteSource source, int requestId)
	{
		return new ReplyContext(source, requestId);
	}

	/**
	 * The reply header, read now if it was not read yet.
	 */
	public ReplyParser getReply() throws ConversionException
	{
		if (reply == null)
			reply = ReplyParser.readHeader(source, requestId);
		return reply;
	}

	/**
	 * The standard message header; valid once the reply was read.
	 */
	public MessageHeader getHeader()
	{
		return reply == null ? null : reply.getHeader();
	}
}
