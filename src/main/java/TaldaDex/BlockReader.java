package TaldaDex;

/**
 * The reply header of one BlockCursor block: how many documents it holds, the server cursor id
 * (the offset the next getMore continues from; 0 when the cursor is exhausted) and the standard
 * message header.
 */
final class BlockReader
{
	private final ReplyParser reply;

	private BlockReader(ReplyParser reply)
	{
		this.reply = reply;
	}

	/**
	 * Reads the header of the reply to requestId from the block, waiting for it if needed.
	 */
	public static BlockReader parse(DataBlock block, int requestId) throws ConversionException
	{
		return new BlockReader(ReplyParser.readHeader(block, requestId));
	}

	public int getRowCount()
	{
		return reply.getNumberReturned();
	}

	public long getOffset()
	{
		return reply.getCursorId();
	}

	public MessageHeader getMeta()
	{
		return reply.getHeader();
	}

	public ReplyParser getReply()
	{
		return reply;
	}
}
