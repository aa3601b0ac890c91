/*
 * Decodes a private key from bytes: two leading fields are skipped, a type name sets keyType, and
 * the next bytes become a non-negative privateValue. Any decoding failure surfaces as error 280,
 * and the password is stored last.
 */
package TaldaDex;

import java.math.BigInteger;

class PasswordProtectedKey extends BigIntegerKey
{
	public PasswordProtectedKey(byte[] keyBytes, String password) throws ConnectionException
	{
		KeyReader reader = null;
		String typeName;
		try {
			reader = new KeyReader(keyBytes);
			reader.skip();
			reader.skip();
			typeName = decodeString(reader.readField());
		} catch (Exception ex) {
			throw new ConnectionException(280, "Error decoding key: password was incorrect.");
		}
		keyType = KeyTypes.fromName(typeName);
		try {
			privateValue = new BigInteger(1, reader.readBytes());
		} catch (Exception ex) {
			throw new ConnectionException(280, "Error decoding key: password was incorrect.");
		}
		setPassword(password);
	}
}
