package TaldaDex;

/**
 * The 16-byte standard header of a wire message: total length, the sender's request id, the id
 * of the request this message answers, and the opcode. Callers name the two ids differently
 * (message/page/source id for the reply's own id, id/next-page id for the request it answers).
 */
final class MessageHeader
{
	private final int messageLength;
	private final int requestId;
	private final int responseTo;
	private final int opCode;

	public MessageHeader(int messageLength, int requestId, int responseTo, int opCode)
	{
		this.messageLength = messageLength;
		this.requestId = requestId;
		this.responseTo = responseTo;
		this.opCode = opCode;
	}

	public int getMessageLength()
	{
		return messageLength;
	}

	public int getOpCode()
	{
		return opCode;
	}

	/** The id the server gave this reply. */
	public int getRequestId()
	{
		return requestId;
	}

	public int getMessageId()
	{
		return requestId;
	}

	public int getSource()
	{
		return requestId;
	}

	public int getPageId()
	{
		return requestId;
	}

	/** The id of the client request this reply answers. */
	public int getResponseTo()
	{
		return responseTo;
	}

	public int getId()
	{
		return responseTo;
	}

	public int getNextPageId()
	{
		return responseTo;
	}
}
