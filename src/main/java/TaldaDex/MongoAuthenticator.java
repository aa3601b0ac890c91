package TaldaDex;

import java.net.PasswordAuthentication;

/**
 * Base of the authenticators a MongoConnection runs for the AuthMechanism property: the
 * connection, the credentials from the User and Password properties (null when no User is set)
 * and the database the user is defined in. create picks the authenticator of a mechanism; each
 * one runs its handshake in authenticate and appends the reason of a failure to the error.
 */
abstract class MongoAuthenticator
{
	protected final MongoConnection connection;
	protected PasswordAuthentication credentials;
	protected String database;

	protected MongoAuthenticator(MongoConnection conn)
	{
		this.connection = conn;
		ConnectionSettings settings = conn.getSettings();
		if (!Strings.isNullOrEmpty(settings.user))
			this.credentials = new PasswordAuthentication(settings.user,
					(settings.password == null ? "" : settings.password).toCharArray());
	}

	public abstract boolean authenticate(String mechanism, StringBuilder error);

	/**
	 * The authenticator of the mechanism (MONGODB-CR, SCRAM-SHA-1, SCRAM-SHA-256, PLAIN, GSSAPI)
	 * for the database; null for any other mechanism.
	 */
	static MongoAuthenticator create(MongoConnection conn, String mechanism, String database)
	{
		MongoAuthenticator authenticator;
		if ("SCRAM-SHA-1".equals(mechanism) || "SCRAM-SHA-256".equals(mechanism))
			authenticator = new ScramAuthenticator(conn);
		else if ("MONGODB-CR".equals(mechanism))
			authenticator = new MongoCrAuthenticator(conn);
		else if ("PLAIN".equals(mechanism))
			authenticator = new PlainAuthenticator(conn);
		else if ("GSSAPI".equals(mechanism))
			authenticator = new GssapiAuthenticator(conn);
		else
			return null;
		authenticator.database = database;
		return authenticator;
	}

	/**
	 * Whether the reply row's ok column is 1 (it can come as 1, 1.0 or true).
	 */
	protected static boolean isOk(BlockCursor cursor, int column) throws ConversionException
	{
		Object ok = cursor.getColumnValue(column);
		if (ok instanceof Boolean)
			return (Boolean) ok;
		return ok != null && Strings.parseDouble(ok + "", 0d) == 1.0;
	}

	/**
	 * Runs { saslStart: 1, mechanism, payload, autoAuthorize: 1 } on the database.
	 */
	protected JsonNode saslStart(String db, String mechanism, byte[] payload) throws ConversionException
	{
		return connection.runCommand(db, GssapiAuthenticator.saslStartCommand(mechanism, payload));
	}

	/**
	 * Runs { saslContinue: 1, conversationId, payload } on the database.
	 */
	protected JsonNode saslContinue(String db, Object conversationId, byte[] payload) throws ConversionException
	{
		return connection.runCommand(db, GssapiAuthenticator.saslContinueCommand(conversationId, payload));
	}

	/**
	 * The bytes of the reply's binary payload (base64 text when it comes as a string).
	 */
	protected static byte[] payloadOf(JsonNode reply)
	{
		JsonNode payload = reply.get("payload");
		if (payload == null || payload.value == null)
			return null;
		if (payload.value instanceof byte[])
			return (byte[]) payload.value;
		return Strings.decodeBase64(payload.value + "");
	}

	/**
	 * Whether a command reply says ok: 1; else appends the reply's failure to the error.
	 */
	protected static boolean succeeded(JsonNode reply, StringBuilder error)
	{
		if (MongoConnection.isOk(reply))
			return true;
		error.append(failure(reply));
		return false;
	}

	/**
	 * The "Authentication failed, code, errmsg." text of a failed reply.
	 */
	protected static String failure(JsonNode reply)
	{
		JsonNode code = reply == null ? null : reply.get("code");
		JsonNode message = reply == null ? null : reply.get("errmsg");
		return ErrorMessages3.format(ErrorMessages3.AUTHENTICATION_FAILED, code == null ? "" : code.value + "",
				message == null ? "" : message.value + "");
	}
}
