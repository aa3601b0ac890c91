/*
 * Builds binary request frames and parses the fixed part of reply frames. Every frame starts with
 * a 16-byte header of four ints: total length, request ID, the ID being answered (always 0 from
 * these builders) and an opcode from the OP_ constants. Query frames follow with a flags int, the
 * "database.collection" name, skip and return counts, then query and field selector bytes;
 * get-more frames carry a cursor ID instead. The other create methods build command documents with
 * BsonWriter, and only createGetMoreCommand also wraps its document in a frame, aimed at the $cmd
 * collection.
 */
package TaldaDex;

class WireProtocol
{
	public static final int OP_REPLY = 1;
	public static final int OP_BASE = 1000;
	public static final int OP_UPDATE = 2001;
	public static final int OP_INSERT = 2002;
	public static final int OP_RESERVED = 2003;
	public static final int OP_QUERY = 2004;
	public static final int OP_GET_MORE = 2005;
	public static final int OP_DELETE = 2006;
	public static final int OP_KILL_CURSORS = 2007;

	/**
	 * Bit flags ORed into a query frame's flags int; with both set the value is 4 | 16 = 20.
	 */
	public static final int FLAG_SLAVE_OK = 4;

	public static final int FLAG_NO_CURSOR_TIMEOUT = 16;

	public static final int REPLY_CURSOR_NOT_FOUND = 1;

	public static final int REPLY_QUERY_FAILURE = 2;

	public static final int FLAG_MASTER_ONE = 1;

	public static final int FLAG_OK_ONE = 1;

	public static final String SYSTEM_NAMESPACES = "system.namespaces";

	public static final String SYSTEM_INDEXES = "system.indexes";

	public static String SYSTEM_PROFILE = "system.profile";

	public static String SYSTEM_USERS = "system.users";

	public static String SYSTEM_JS = "system.js";

	public static String COMMAND_COLLECTION = "$cmd";

	public static String ADMIN_DB = "admin";

	public static final String ERROR_FIELD = "$err";

	public static final String CODE_FIELD = "code";

	private static String DB_NAME_KEY = "dbname";
	private static String FULL_COLLECTION_NAME_KEY = "fullCollectionName";
	public static String GET_NONCE_COMMAND = "getnonce";
	public static final String OK_FIELD = "ok";
	public static final String CODE_KEY = "code";
	public static final String ERRMSG_FIELD = "errmsg";
	public static final String ERROR_FIELDS_PROJECTION = "ok, code, errmsg";

	private WireProtocol()
	{
	}

	/**
	 * The body goes into its own buffer first because the header's length field needs its size:
	 * total = body length + 16. For database "db" and collection "c" the name written is "db.c".
	 */
	public static byte[] createQueryMessage(int requestID, String database, String collection, byte[] query, byte[] retFieldSelector, int numberToSkip, int numberToReturn, boolean slaveOk)
			throws ConversionException
	{
		MessageBuffer msgbb = new MessageBuffer();
		int flags = 0;
		if (slaveOk) {
			flags |= FLAG_SLAVE_OK;
		}
		// Called outside the try, so its own ConversionException reaches the caller without a
		// second wrap.
		writeQueryBody(msgbb, flags, database + "." + collection, numberToSkip, numberToReturn, query, retFieldSelector);
		MessageBuffer requestbb = new MessageBuffer();
		try {
			byte[] msgData = msgbb.toByteArray();
			writeHeader(requestbb, OP_QUERY, requestID, 0, msgData.length + 16);
			requestbb.writeBytes(msgData);
			return requestbb.toByteArray();
		}
		catch (Exception _ex) {
			throw ErrorMessages3.formatError("createQueryMessage", "Create Client Request Message Failure: {0}.", new Object[] { ByteCodec.getErrorMessage(_ex) });
		}
	}

	/**
	 * Writes header and body into one buffer built from a precomputed total. The 28 are seven
	 * ints: the four header ints plus flags, skip and return; the +2 adds two bytes to the name
	 * lengths, one being the '.' between them. queryDocument is used instead of the raw query
	 * bytes when it is set.
	 */
	public static byte[] createQueryMessageFromRequest(int requestID, RequestMessage request)
			throws ConversionException
	{
		int length = 28;

		if (request.queryDocument != null) {
			length += request.queryDocument.size();
		} else {
			length += request.query.length;
		}

		length += request.fieldSelector.length;
		length += request.database.length() + request.collection.length() + 2;

		MessageBuffer requestbb = new MessageBuffer(length);

		int flags = 0;
		if (request.slaveOk) flags |= FLAG_SLAVE_OK;
		if (request.noCursorTimeout) flags |= FLAG_NO_CURSOR_TIMEOUT;
		try
		{
			// Here the header's length field is written as 0, and the finished frame is then
			// handed whole to ChecksumUtil.finish.
			writeHeader(requestbb, OP_QUERY, requestID, 0, 0);
			requestbb.writeInt(flags);
			requestbb.writeCString(request.database + '.' + request.collection);
			requestbb.writeInt(request.numberToSkip);
			requestbb.writeInt(request.numberToReturn);

			if (request.queryDocument != null)
				request.queryDocument.writeTo(requestbb);
			else
				requestbb.writeBytes(request.query);

			requestbb.writeBytes(request.fieldSelector);

			byte[] msg = requestbb.toByteArray();
			ChecksumUtil.finish(msg, 0, msg.length);
			return msg;
		}
		catch (Exception _ex)
		{
			throw ErrorMessages3.formatError("createQueryMessage", "Create Client Request Message Failure: {0}.", new Object[] { ByteCodec.getErrorMessage(_ex) });
		}
	}

	/**
	 * Same frame as createQueryMessage with the no-cursor-timeout bit added; the total length is
	 * also passed to the outer buffer's constructor.
	 */
	public static byte[] createQueryMessageWithFlags(int requestID, String database, String collection, byte[] query, byte[] retFieldSelector, int numberToSkip, int numberToReturn, boolean slaveOk, boolean noCursorTimeout)
			throws ConversionException
	{
		MessageBuffer msgbb = new MessageBuffer();
		int flags = 0;
		if (slaveOk) {
			flags |= FLAG_SLAVE_OK;
		}
		if (noCursorTimeout) {
			flags |= FLAG_NO_CURSOR_TIMEOUT;
		}
		writeQueryBody(msgbb, flags, database + "." + collection, numberToSkip, numberToReturn, query, retFieldSelector);
		try
		{
			byte[] msgData = msgbb.toByteArray();
			int requestLen = msgData.length + 16;
			MessageBuffer requestbb = new MessageBuffer(requestLen);
			writeHeader(requestbb, OP_QUERY, requestID, 0, requestLen);
			requestbb.writeBytes(msgData);
			return requestbb.toByteArray();
		}
		catch (Exception _ex) {
			throw ErrorMessages3.formatError("createQueryMessage", "Create Client Request Message Failure: {0}.", new Object[] { ByteCodec.getErrorMessage(_ex) });
		}
	}

	/**
	 * Returns only the command document, a single "count" element naming the collection, with no
	 * frame header.
	 */
	public static byte[] createCountCommand(String collection)
	{
		BsonWriter mo = new BsonWriter(null);
		mo.startDocument();
		mo.startElement("count", 2);
		mo.setValue(collection);
		mo.endElement();
		mo.endDocument();
		return mo.toByteArray();
	}

	/**
	 * Writes the four header ints in frame order: length, request ID, responseTo, opcode. A buffer
	 * failure is rethrown as a formatted ConversionException.
	 */
	private static void writeHeader(MessageBuffer requestbb, int opCode, int requestID, int responseTo, int messageLength)
			throws ConversionException
	{
		try
		{
			requestbb.writeInt(messageLength);
			requestbb.writeInt(requestID);
			requestbb.writeInt(responseTo);
			requestbb.writeInt(opCode);
		} catch (Exception _ex) {
			throw ErrorMessages3.formatError("writeHeader", "Create Client Request Message Failure: {0}.", new Object[] { ByteCodec.getErrorMessage(_ex) });
		}
	}

	/**
	 * Query body layout in order: flags, the full collection name via writeCString, skip, return,
	 * query bytes, field selector bytes.
	 */
	private static void writeQueryBody(MessageBuffer msgbb, int flags, String fullCollectionName, int numberToSkip, int numberToReturn, byte[] query, byte[] retFieldSelector)
			throws ConversionException
	{
		try
		{
			msgbb.writeInt(flags);
			msgbb.writeCString(fullCollectionName);
			msgbb.writeInt(numberToSkip);
			msgbb.writeInt(numberToReturn);
			msgbb.writeBytes(query);
			msgbb.writeBytes(retFieldSelector);
		} catch (Exception _ex) {
			throw ErrorMessages3.formatError("writeQueryBody", "Create Client Request Message Failure: {0}.", new Object[] { ByteCodec.getErrorMessage(_ex) });
		}
	}

	/**
	 * Each of these command builders writes a one-element document whose value is the string "1";
	 * the type number given to startElement differs between them and is kept as given.
	 */
	public static byte[] createBuildInfoCommand() {
		BsonWriter mo = new BsonWriter(null);
		mo.startDocument();
		mo.startElement("buildinfo", 1);
		mo.setValue("1");
		mo.endElement();
		mo.endDocument();
		return mo.toByteArray();
	}

	public static byte[] createListCollectionsCommand() {
		BsonWriter mo = new BsonWriter(null);
		mo.startDocument();
		mo.startElement("listCollections", 1);
		mo.setValue("1");
		mo.endElement();
		mo.endDocument();
		return mo.toByteArray();
	}

	public static byte[] createListDatabasesCommand() {
		BsonWriter mo = new BsonWriter(null);
		mo.startDocument();
		mo.startElement("listDatabases", 16);
		mo.setValue("1");
		mo.endElement();
		mo.endDocument();
		return mo.toByteArray();
	}

	/**
	 * Get-more body: a zero int, the full collection name, the batch size and the cursor ID as a
	 * long, then the same 16-byte header step as query frames.
	 */
	public static byte[] createGetMoreMessage(int requestID, String namespace, String collection, int numberToReturn, long cursorID)
			throws ConversionException
	{
		try
		{
			MessageBuffer requestbb = new MessageBuffer();
			requestbb.writeInt(0);
			requestbb.writeCString(namespace + "." + collection);
			requestbb.writeInt(numberToReturn);
			requestbb.writeLong(cursorID);
			byte[] msgData = requestbb.toByteArray();
			int totalLen = msgData.length + 16;
			MessageBuffer reqbb = new MessageBuffer();
			writeHeader(reqbb, OP_GET_MORE, requestID, 0, totalLen);
			reqbb.writeBytes(msgData);
			return reqbb.toByteArray();
		}
		catch (Exception _ex) {
			throw ErrorMessages3.formatError("createGetMoreMessage", "Create Client Request Message Failure: {0}.", new Object[] { ByteCodec.getErrorMessage(_ex) });
		}
	}

	/**
	 * Puts the cursor ID as its decimal string in a getMore element, adds the collection name, and
	 * sends the document as a query on namespace.$cmd with skip 0 and return -1.
	 */
	public static byte[] createGetMoreCommand(int requestID, String namespace, String collection, long cursorID, boolean slaveOk)
			throws ConversionException
	{
		BsonWriter mo = new BsonWriter(null);
		mo.startDocument();
		mo.startElement("getMore", 18);
		mo.setValue(cursorID + "");
		mo.endElement();
		mo.startElement("collection", 2);
		mo.setValue(collection);
		mo.endElement();
		mo.endDocument();

		return createQueryMessage(requestID, namespace, COMMAND_COLLECTION, mo.toByteArray(), new byte[0], 0, -1, slaveOk);
	}

	public static byte[] createIsMasterCommand() throws ConversionException
	{
		BsonWriter mo = new BsonWriter(null);
		mo.startDocument();
		mo.startElement("isMaster", 1);
		mo.setValue("1");
		mo.endElement();
		mo.endDocument();
		return mo.toByteArray();
	}

	public static byte[] createReplSetGetStatusCommand() throws ConversionException
	{
		BsonWriter mo = new BsonWriter(null);
		mo.startDocument();
		mo.startElement("replSetGetStatus", 16);
		mo.setValue("1");
		mo.endElement();
		mo.endDocument();
		return mo.toByteArray();
	}

	/**
	 * Parses 36 bytes from index: header ints at offsets 0, 4, 8 and 12, then flags at 16, the
	 * cursor ID at 20, startingFrom at 28 and numberReturned at 32. Bytes after these fixed fields
	 * are not read here. A short buffer or other read error becomes a ConversionException.
	 */
	public static ReplyParser readHeader(byte[] responseBuffer, int index)
			throws ConversionException
	{
		int offset = index;
		try {
			int messageLength = ByteUtil.readInt(responseBuffer, offset);
			offset += 4;
			int requestID = ByteUtil.readInt(responseBuffer, offset);
			offset += 4;
			int responseTo = ByteUtil.readInt(responseBuffer, offset);
			offset += 4;
			int opCode = ByteUtil.readInt(responseBuffer, offset);
			offset += 4;
			MessageHeader msgHeader = new MessageHeader(messageLength, requestID, responseTo, opCode);

			int flags = ByteUtil.readInt(responseBuffer, offset);
			offset += 4;
			long cursorID = ByteUtil.readLong(responseBuffer, offset);
			offset += 8;
			int startingFrom = ByteUtil.readInt(responseBuffer, offset);
			offset += 4;
			int numberReturned = ByteUtil.readInt(responseBuffer, offset);
			return new ReplyParser(msgHeader, flags, cursorID, startingFrom, numberReturned);
		} catch (Exception _ex) {
			throw new ConversionException("readHeader", ByteCodec.getErrorMessage(_ex));
		}
	}
}
