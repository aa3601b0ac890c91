package TaldaDex;

import java.nio.charset.StandardCharsets;

/**
 * SASL PLAIN (RFC 4616) over one saslStart: the payload is NUL, user, NUL, password. The users
 * it signs in (LDAP) live in "$external" unless AuthDatabase names another database.
 */
class PlainAuthenticator extends MongoAuthenticator
{
	protected PlainAuthenticator(MongoConnection conn)
	{
		super(conn);
	}

	@Override
	public boolean authenticate(String mechanism, StringBuilder error)
	{
		if (this.credentials == null)
			return true;
		String source = Strings.isNullOrEmpty(connection.getSettings().authDatabase) ? "$external" : database;
		try
		{
			JsonNode reply = saslStart(source, "PLAIN",
					("\0" + credentials.getUserName() + "\0" + new String(credentials.getPassword())).getBytes(StandardCharsets.UTF_8));
			return succeeded(reply, error);
		}
		catch (Exception ex)
		{
			error.append(Strings.errorText(ex));
			return false;
		}
	}
}
