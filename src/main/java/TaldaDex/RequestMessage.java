package TaldaDex;

/**
 * The fields of one OP_QUERY request (see WireProtocol.createQueryMessageFromRequest): the
 * namespace, the query or command document, the field selector, skip and return counts and the
 * slaveOk / noCursorTimeout flags; plus how long to wait for the reply (seconds, 0 for the
 * ReplyTimeout setting) and the initial size of the reply buffer.
 */
final class RequestMessage
{
	private static final byte[] EMPTY_DOCUMENT = new byte[] { 5, 0, 0, 0, 0 };

	public String database;
	public String collection;
	public byte[] query = EMPTY_DOCUMENT.clone();
	public BsonWriter queryDocument;
	public byte[] fieldSelector = new byte[0];
	public int numberToSkip;
	public int numberToReturn;
	public boolean slaveOk;
	public boolean noCursorTimeout;
	public int timeout;
	public int bufferSize = 4096;

	/** The number the sender gave the request (for its traces); 0 when none. */
	public int requestId;

	/**
	 * A request numbered by its sender, to the collection of the database.
	 */
	public RequestMessage(int requestId, String collection, String database)
	{
		this(database, collection, false);
		this.requestId = requestId;
	}

	public RequestMessage(String database, String collection, boolean slaveOk)
	{
		this.database = database;
		this.collection = collection;
		this.slaveOk = slaveOk;
	}
}
