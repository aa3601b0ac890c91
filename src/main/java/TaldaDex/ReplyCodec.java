package TaldaDex;

/**
 * The OP_REPLY body prefix that follows the message header: the server cursor id, the position
 * of the first document in the cursor and the number of documents in this reply.
 */
final class ReplyCodec
{
	private final long cursorId;
	private final int startingFrom;
	private final int numberReturned;

	public ReplyCodec(long cursorId, int startingFrom, int numberReturned)
	{
		this.cursorId = cursorId;
		this.startingFrom = startingFrom;
		this.numberReturned = numberReturned;
	}

	public long getCursorId()
	{
		return cursorId;
	}

	public int getStartingFrom()
	{
		return startingFrom;
	}

	public int getNumberReturned()
	{
		return numberReturned;
	}

	/** True while the server keeps the cursor open for getMore. */
	public boolean hasMore()
	{
		return cursorId != 0;
	}
}
