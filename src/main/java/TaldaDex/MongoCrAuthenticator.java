package TaldaDex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MONGODB-CR: getnonce, then { authenticate: 1, user, nonce, key } where the key is the hex MD5
 * of nonce + user + hex MD5("user:mongo:password").
 */
class MongoCrAuthenticator extends MongoAuthenticator
{
	protected MongoCrAuthenticator(MongoConnection conn)
	{
		super(conn);
	}

	@Override
	public boolean authenticate(String mechanism, StringBuilder error)
	{
		if (this.credentials == null)
			return true;
		try
		{
			BsonWriter w = new BsonWriter(null);
			w.startDocument();
			w.startElement(WireProtocol.GET_NONCE_COMMAND, 16);
			w.setValue("1");
			w.endElement();
			w.endDocument();
			JsonNode reply = connection.runCommand(database, w.toByteArray());
			JsonNode nonce = reply.get("nonce");
			if (!MongoConnection.isOk(reply) || nonce == null || nonce.value == null)
			{
				error.append(ErrorMessages3.format(ErrorMessages3.NONCE_INVALID, database, failure(reply)));
				return false;
			}

			String user = credentials.getUserName();
			String digest = ScramAuthenticator.mongoPasswordDigest(user, new String(credentials.getPassword()));
			byte[] key = MessageDigest.getInstance("MD5").digest((nonce.value + user + digest).getBytes(StandardCharsets.UTF_8));

			w = new BsonWriter(null);
			w.startDocument();
			w.startElement("authenticate", 16);
			w.setValue("1");
			w.endElement();
			w.startElement("user", 2);
			w.setValue(user);
			w.endElement();
			w.startElement("nonce", 2);
			w.setValue(nonce.value + "");
			w.endElement();
			w.startElement("key", 2);
			w.setValue(new String(Strings.encodeHex(key, false), StandardCharsets.US_ASCII));
			w.endElement();
			w.endDocument();
			reply = connection.runCommand(database, w.toByteArray());
			return succeeded(reply, error);
		}
		catch (Exception ex)
		{
			error.append(Strings.errorText(ex));
			return false;
		}
	}
}
