package TaldaDex;

/**
 * The reply bytes for one request. It is registered in the connection's Journal under the
 * request id before the request is sent; reading it pulls messages off the socket (through the
 * Journal, which routes each one to the source registered for the request it answers) until
 * its own reply has arrived, and returns -1 once the expected replies are read to the end.
 */
class ByteSource
{
	private final int expectedReplies;
	private final int timeoutSeconds;
	private byte[] data;
	private int readPos;
	private int writePos;
	private int received;
	private Journal journal;

	protected ByteSource(int expectedReplies, int capacity, int timeoutSeconds)
	{
		this.expectedReplies = Math.max(expectedReplies, 1);
		this.timeoutSeconds = timeoutSeconds;
		this.data = new byte[Math.max(capacity, 64)];
	}

	/**
	 * A source that ends after the given number of reply messages.
	 */
	public static ByteSource create(int replies)
	{
		return new ByteSource(replies, 4096, 0);
	}

	/**
	 * A source for one reply whose buffer starts with the given capacity.
	 */
	public static ByteSource allocate(int capacity)
	{
		return new ByteSource(1, capacity, 0);
	}

	void attach(Journal journal)
	{
		this.journal = journal;
	}

	/**
	 * Appends one whole reply message (header included); called by the Journal.
	 */
	synchronized void deliver(byte[] message)
	{
		if (writePos + message.length > data.length)
		{
			// drop what was read already before growing
			int unread = writePos - readPos;
			byte[] grown = data;
			if (unread + message.length > data.length)
				grown = new byte[Math.max(data.length * 2, unread + message.length)];
			System.arraycopy(data, readPos, grown, 0, unread);
			data = grown;
			readPos = 0;
			writePos = unread;
		}
		System.arraycopy(message, 0, data, writePos, message.length);
		writePos += message.length;
		received++;
	}

	/**
	 * True once every expected reply has arrived.
	 */
	public synchronized boolean isComplete()
	{
		return received >= expectedReplies;
	}

	public int read(byte[] buffer) throws ConversionException
	{
		return read(buffer, 0, buffer.length);
	}

	/**
	 * Copies up to length unread bytes, waiting for the reply when none are there; returns -1
	 * when the expected replies have been read completely.
	 */
	public int read(byte[] buffer, int offset, int length) throws ConversionException
	{
		if (length <= 0)
			return 0;
		for (;;)
		{
			synchronized (this)
			{
				if (readPos < writePos)
				{
					int count = Math.min(length, writePos - readPos);
					System.arraycopy(data, readPos, buffer, offset, count);
					readPos += count;
					return count;
				}
				if (received >= expectedReplies)
					return -1;
			}
			if (journal == null)
				throw new ConversionException("read", "The reply buffer is not registered with a connection.");
			journal.receive(timeoutSeconds > 0 ? timeoutSeconds * 1000 : ServerChannel.replyTimeoutMillis);
		}
	}
}
