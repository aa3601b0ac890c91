package TaldaDex;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The TCP connection to one mongod, speaking the legacy wire protocol: requests are OP_QUERY /
 * OP_GET_MORE messages built by WireProtocol, and each OP_REPLY is routed by its responseTo to
 * the reply buffer registered in the connection's Journal. Opening runs isMaster and buildinfo
 * to learn the server version (settings.readMode). Status and request traces go to the logger.
 */
final class MongoConnection implements WireConnection, ReportListener
{
	private final ConnectionContext context;
	private final Logger2 logger;
	private final ConnectionSettings settings;
	private final String key;
	private final ServerChannel channel = new ServerChannel();
	private final Journal responses = new Journal(this);
	private final Object writeLock = new Object();
	private int lastRequestId;
	private JsonNode serverInfo;
	private final Set<String> authenticated = new HashSet<String>();

	/**
	 * Schemas of the collections written through this connection, by lower-cased name.
	 */
	public final Map<String, TableSchema> schemaCache = new HashMap<String, TableSchema>();

	public MongoConnection(ConnectionContext context, Logger2 logger, ConnectionSettings settings, String key)
	{
		this.context = context;
		this.logger = logger;
		this.settings = settings;
		this.key = key;
	}

	public void open() throws JsonException
	{
		if (isOpen())
			return;
		if (Strings.isNullOrEmpty(settings.host))
			throw ErrorMessages3.formatError("open", "The Server property is required.", new Object[0]);

		try
		{
			channel.connect(settings);
		}
		catch (IOException ex)
		{
			throw ErrorMessages3.formatError("open", "Unable to connect to {0}:{1}, {2}.",
					new Object[] { settings.host, settings.port + "", ex.getMessage() });
		}
		onStatus(ErrorMessages3.format("Connected to {0}:{1}.", new Object[] { settings.host, settings.port + "" }), 2);

		try
		{
			serverInfo = runCommand(WireProtocol.ADMIN_DB, WireProtocol.createIsMasterCommand());
			if (!isOk(serverInfo))
				throw commandError("isMaster", serverInfo);

			ReadMode version = null;
			JsonNode build = runCommand(WireProtocol.ADMIN_DB, WireProtocol.createBuildInfoCommand());
			if (isOk(build) && build.get("version") != null)
				version = ReadMode.parse(build.get("version").value + "");
			if (version == null)
			{
				JsonNode wire = serverInfo.get("maxWireVersion");
				version = ReadMode.fromWireVersion(wire != null && wire.value instanceof Number ? ((Number) wire.value).intValue() : -1);
			}
			settings.readMode = version;
			onStatus(ErrorMessages3.format("Server version {0}.", new Object[] { version.toString() }), 2);
		}
		catch (ConversionException ex)
		{
			close();
			if (ex instanceof JsonException)
				throw (JsonException) ex;
			throw new JsonException(ex.getCode(), ex.getMessage(), ex);
		}
	}

	/**
	 * Authenticates for the given database as the AuthMechanism property says; with NONE (or no
	 * mechanism) there is nothing to do.
	 */
	public void authenticate(String database) throws JsonException
	{
		String mechanism = settings.authMechanism;
		if (Strings.isNullOrEmpty(mechanism) || "NONE".equalsIgnoreCase(mechanism.trim()))
			return;
		// the user's database: AuthDatabase, else the one asked for, else admin
		String source = !Strings.isNullOrEmpty(settings.authDatabase) ? settings.authDatabase
				: !Strings.isNullOrEmpty(database) ? database : WireProtocol.ADMIN_DB;
		if (authenticated.contains(source))
			return;
		MongoAuthenticator authenticator = MongoAuthenticator.create(this, mechanism.trim().toUpperCase(), source);
		if (authenticator == null)
			throw ErrorMessages3.formatError("authenticate", "The authentication mechanism '{0}' is not supported.",
					new Object[] { mechanism });
		StringBuilder error = new StringBuilder();
		if (!authenticator.authenticate(mechanism.trim().toUpperCase(), error))
			throw ErrorMessages3.formatError("authenticate", ErrorMessages3.DATABASE_AUTH_FAILED, new Object[] { source, error.toString() });
		authenticated.add(source);
		onStatus(ErrorMessages3.format("Authenticated {0} on {1} with {2}.", new Object[] { settings.user, source, mechanism }), 2);
	}

	/**
	 * Makes the database ready for use: authenticates for it as the settings say.
	 */
	public void selectDatabase(String database) throws JsonException
	{
		authenticate(database);
	}

	public void validateDatabase(String database) throws JsonException
	{
		authenticate(database);
	}

	public boolean isOpen()
	{
		return channel.isOpen();
	}

	public void close()
	{
		if (channel.isOpen())
			onStatus(ErrorMessages3.format("Disconnected from {0}:{1}.", new Object[] { settings.host, settings.port + "" }), 2);
		channel.close();
		responses.clear();
		authenticated.clear();
	}

	@Override
	public ConnectionSettings getSettings()
	{
		return settings;
	}

	@Override
	public Journal getResponseBuffer()
	{
		return responses;
	}

	/**
	 * The connection context the connection was made for.
	 */
	public ConnectionContext getClient()
	{
		return context;
	}

	/**
	 * The isMaster reply of the server, read when the connection was opened.
	 */
	public JsonNode getServerInfo()
	{
		return serverInfo;
	}

	@Override
	public int nextRequestId()
	{
		synchronized (writeLock)
		{
			if (++lastRequestId <= 0)
				lastRequestId = 1;
			return lastRequestId;
		}
	}

	@Override
	public void send(byte[] message) throws JsonException
	{
		synchronized (writeLock)
		{
			try
			{
				channel.write(message);
			}
			catch (IOException ex)
			{
				close();
				throw ErrorMessages3.formatError("send", "Unable to send the request to {0}:{1}, {2}.",
						new Object[] { settings.host, settings.port + "", ex.getMessage() });
			}
		}
	}

	/**
	 * Reads the next message from the server; used by the Journal.
	 */
	byte[] receive(int timeoutMillis) throws JsonException
	{
		try
		{
			return channel.readMessage(timeoutMillis);
		}
		catch (IOException ex)
		{
			close();
			throw ErrorMessages3.formatError("receive", "Unable to read the reply from {0}:{1}, {2}.",
					new Object[] { settings.host, settings.port + "", ex.getMessage() });
		}
	}

	/**
	 * Runs a command on database.$cmd and returns its reply document.
	 */
	JsonNode runCommand(String database, byte[] command) throws ConversionException
	{
		int requestId = nextRequestId();
		byte[] message = WireProtocol.createQueryMessage(requestId, database, WireProtocol.COMMAND_COLLECTION,
				command, new byte[0], 0, -1, settings.slaveOk);
		ByteSource reply = ByteSource.create(1);
		responses.register(requestId, reply);
		try
		{
			send(message);
			ReplyParser header = ReplyParser.readHeader(reply, requestId);
			if (header.hasError())
				throw AbstractCursor.replyError(reply);
			JsonStreamParser parser = new JsonStreamParser(null);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = reply.read(buffer)) != -1)
				parser.feed(buffer, 0, count);
			if (parser.getDocuments().isEmpty())
				throw ErrorMessages3.formatError("runCommand", "The server sent no reply document.", new Object[0]);
			return parser.getDocuments().get(0);
		}
		catch (ConversionException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new ConversionException("runCommand", "Unable to read the command reply: " + ex.getMessage(), ex);
		}
		finally
		{
			responses.release(requestId);
		}
	}

	/**
	 * Whether a command reply says ok: 1 (1, 1.0 or true).
	 */
	static boolean isOk(JsonNode reply)
	{
		JsonNode ok = reply == null ? null : reply.get("ok");
		if (ok == null)
			return false;
		if (ok.value instanceof Number)
			return ((Number) ok.value).doubleValue() == 1.0;
		return Boolean.TRUE.equals(ok.value);
	}

	/**
	 * The error of a command whose reply is not ok: its code and errmsg.
	 */
	static JsonException commandError(String command, JsonNode reply)
	{
		JsonNode code = reply == null ? null : reply.get("code");
		JsonNode message = reply == null ? null : reply.get("errmsg");
		return ErrorMessages3.formatError(command, "Error code: [{0}] - \"{1}\".",
				new Object[] { code == null ? "" : code.value + "", message == null ? "" : message.value + "" });
	}

	/**
	 * Reports a status message at the given verbosity level.
	 */
	@Override
	public void onStatus(String message, int level)
	{
		if (logger != null)
			logger.log(level, "", "[" + key + "] " + message);
	}

	@Override
	public void onRecord(int requestId, String database, String collection, boolean slaveOk, int skip, int limit)
	{
		onStatus(ErrorMessages3.format("Request {0}: OP_QUERY {1}.{2}, slaveOk {3}, skip {4}, return {5}.",
				new Object[] { requestId + "", database, collection, slaveOk + "", skip + "", limit + "" }), 3);
	}

	@Override
	public void onMetric(int requestId, String database, String collection, long cursorId, int count)
	{
		onStatus(ErrorMessages3.format("Request {0}: OP_GET_MORE {1}.{2}, cursor {3}, return {4}.",
				new Object[] { requestId + "", database, collection, cursorId + "", count + "" }), 3);
	}

	public void onMetric(int requestId, int responseTo, long cursorId, int count)
	{
		onCounter(requestId, responseTo, cursorId, count);
	}

	public void onCounter(int requestId, int responseTo, long cursorId, int count)
	{
		onStatus(ErrorMessages3.format("Reply {0} to request {1}: cursor {2}, {3} document(s).",
				new Object[] { requestId + "", responseTo + "", cursorId + "", count + "" }), 3);
	}

	public void traceQuery(int requestId, String database, String collection, boolean slaveOk, int skip, int limit)
	{
		onRecord(requestId, database, collection, slaveOk, skip, limit);
	}

	public void traceGetMore(int requestId, String database, String collection, long cursorId, int count)
	{
		onMetric(requestId, database, collection, cursorId, count);
	}

	public void traceReply(int requestId, int responseTo, long cursorId, int count)
	{
		onCounter(requestId, responseTo, cursorId, count);
	}
}
