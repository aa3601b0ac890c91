package TaldaDex;

import java.util.HashMap;

/**
 * A connection's outstanding requests: request id -> the ByteSource its reply goes to. Replies
 * are read off the socket on demand, when a reader finds its source empty; each message read is
 * routed by its responseTo field, so replies may arrive in any order (BlockCursor sends the next
 * getMore before reading the current block).
 */
final class Journal
{
	private final MongoConnection connection;
	private final HashMap<Integer, ByteSource> pending = new HashMap<Integer, ByteSource>();

	Journal(MongoConnection connection)
	{
		this.connection = connection;
	}

	public synchronized void register(int requestId, ByteSource target)
	{
		target.attach(this);
		pending.put(Integer.valueOf(requestId), target);
	}

	public void record(int requestId, DataBlock block)
	{
		register(requestId, block);
	}

	public void registerBuffer(int requestId, ByteSource target)
	{
		register(requestId, target);
	}

	public synchronized void release(int requestId)
	{
		pending.remove(Integer.valueOf(requestId));
	}

	public void unregister(int requestId)
	{
		release(requestId);
	}

	public void releaseBuffer(int requestId)
	{
		release(requestId);
	}

	public void remove(int requestId)
	{
		release(requestId);
	}

	synchronized void clear()
	{
		pending.clear();
	}

	/**
	 * Reads the next message from the server and hands it to the source waiting for it.
	 */
	synchronized void receive(int timeoutMillis) throws ConversionException
	{
		byte[] message = connection.receive(timeoutMillis);
		int responseTo = (message[8] & 0xff) | ((message[9] & 0xff) << 8)
				| ((message[10] & 0xff) << 16) | ((message[11] & 0xff) << 24);
		ByteSource target = pending.get(Integer.valueOf(responseTo));
		if (target == null)
		{
			connection.onStatus(ErrorMessages3.format("Discarded a reply to request {0}, which nobody waits for.",
					new Object[] { responseTo + "" }), 1);
			return;
		}
		target.deliver(message);
	}
}
