package TaldaDex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SCRAM-SHA-1 and SCRAM-SHA-256 (RFC 5802, RFC 7677) over saslStart / saslContinue: the client
 * first message with a random nonce, the proof computed from the server's salt and iteration
 * count, and the check of the server signature. As MongoDB does, SCRAM-SHA-1 salts the hex MD5 of
 * "user:mongo:password" and SCRAM-SHA-256 the SASLprep'd (NFKC) password. The JDK computes the
 * digests, HMACs and PBKDF2.
 */
class ScramAuthenticator extends MongoAuthenticator
{
	private static final SecureRandom random = new SecureRandom();

	protected ScramAuthenticator(MongoConnection conn)
	{
		super(conn);
	}

	@Override
	public boolean authenticate(String mechanism, StringBuilder error)
	{
		if (this.credentials == null)
			return true;
		boolean sha256 = "SCRAM-SHA-256".equalsIgnoreCase(mechanism);
		String user = credentials.getUserName().replace("=", "=3D").replace(",", "=2C");
		byte[] nonceBytes = new byte[24];
		random.nextBytes(nonceBytes);
		String clientNonce = Strings.encodeBase64(nonceBytes);
		String clientFirstBare = "n=" + user + ",r=" + clientNonce;

		try
		{
			JsonNode reply = saslStart(database, sha256 ? "SCRAM-SHA-256" : "SCRAM-SHA-1",
					("n,," + clientFirstBare).getBytes(StandardCharsets.UTF_8));
			if (!succeeded(reply, error))
				return false;
			Object conversationId = reply.get("conversationId") == null ? null : reply.get("conversationId").value;
			if (conversationId == null)
			{
				error.append(ErrorMessages3.format(ErrorMessages3.CONVERSATION_INVALID));
				return false;
			}
			byte[] payload = payloadOf(reply);
			if (payload == null)
			{
				error.append(ErrorMessages3.format(ErrorMessages3.PAYLOAD_INVALID));
				return false;
			}
			String serverFirst = new String(payload, StandardCharsets.UTF_8);
			String nonce = attribute(serverFirst, 'r');
			String salt = attribute(serverFirst, 's');
			String iterations = attribute(serverFirst, 'i');
			if (nonce == null || !nonce.startsWith(clientNonce))
			{
				error.append(ErrorMessages3.format(ErrorMessages3.NONCE_INVALID, nonce, clientNonce));
				return false;
			}
			if (salt == null)
			{
				error.append(ErrorMessages3.format(ErrorMessages3.SALT_INVALID));
				return false;
			}
			int count = Strings.parseInt(iterations, 0);
			if (count <= 0)
			{
				error.append(ErrorMessages3.format(ErrorMessages3.ITERATION_COUNT_INVALID));
				return false;
			}

			String password = sha256 ? Normalizer.normalize(new String(credentials.getPassword()), Normalizer.Form.NFKC)
					: mongoPasswordDigest(credentials.getUserName(), new String(credentials.getPassword()));
			String hmac = sha256 ? "HmacSHA256" : "HmacSHA1";
			byte[] saltedPassword = SecretKeyFactory.getInstance(sha256 ? "PBKDF2WithHmacSHA256" : "PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(password.toCharArray(), Strings.decodeBase64(salt), count, sha256 ? 256 : 160))
					.getEncoded();
			byte[] clientKey = hmac(hmac, saltedPassword, "Client Key");
			byte[] storedKey = MessageDigest.getInstance(sha256 ? "SHA-256" : "SHA-1").digest(clientKey);
			String clientFinalWithoutProof = "c=biws,r=" + nonce;
			String authMessage = clientFirstBare + "," + serverFirst + "," + clientFinalWithoutProof;
			byte[] clientSignature = hmac(hmac, storedKey, authMessage);
			byte[] proof = xor(clientKey, clientSignature);
			byte[] serverSignature = hmac(hmac, hmac(hmac, saltedPassword, "Server Key"), authMessage);

			reply = saslContinue(database, conversationId,
					(clientFinalWithoutProof + ",p=" + Strings.encodeBase64(proof)).getBytes(StandardCharsets.UTF_8));
			if (!succeeded(reply, error))
				return false;
			payload = payloadOf(reply);
			String serverFinal = payload == null ? "" : new String(payload, StandardCharsets.UTF_8);
			String serverError = attribute(serverFinal, 'e');
			if (serverError != null)
			{
				error.append(ErrorMessages3.format(ErrorMessages3.SERVER_ERROR_INVALID)).append(' ').append(serverError);
				return false;
			}
			String verifier = attribute(serverFinal, 'v');
			if (verifier == null)
			{
				error.append(ErrorMessages3.format(ErrorMessages3.VERIFIER_INVALID));
				return false;
			}
			if (!MessageDigest.isEqual(serverSignature, Strings.decodeBase64(verifier)))
			{
				error.append(ErrorMessages3.format(ErrorMessages3.SASL_SERVER_SIGNATURE_FAILED, verifier,
						Strings.encodeBase64(serverSignature)));
				return false;
			}

			// the server may want one more, empty, round to finish the conversation
			while (!isDone(reply))
			{
				reply = saslContinue(database, conversationId, new byte[0]);
				if (!succeeded(reply, error))
					return false;
				if (reply.get("done") == null)
				{
					error.append(ErrorMessages3.format(ErrorMessages3.DONE_INVALID));
					return false;
				}
			}
			return true;
		}
		catch (Exception ex)
		{
			error.append(Strings.errorText(ex));
			return false;
		}
	}

	/**
	 * Hex MD5 of "user:mongo:password", the password MongoDB keeps for MONGODB-CR and SCRAM-SHA-1.
	 */
	static String mongoPasswordDigest(String user, String password) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("MD5").digest((user + ":mongo:" + password).getBytes(StandardCharsets.UTF_8));
		return new String(Strings.encodeHex(digest, false), StandardCharsets.US_ASCII);
	}

	private static boolean isDone(JsonNode reply)
	{
		JsonNode done = reply.get("done");
		return done != null && (Boolean.TRUE.equals(done.value) || "true".equalsIgnoreCase(done.value + ""));
	}

	private static byte[] hmac(String algorithm, byte[] key, String text) throws Exception
	{
		return hmac(algorithm, key, text.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] hmac(String algorithm, byte[] key, byte[] data) throws Exception
	{
		Mac mac = Mac.getInstance(algorithm);
		mac.init(new SecretKeySpec(key, algorithm));
		return mac.doFinal(data);
	}

	private static byte[] xor(byte[] a, byte[] b) throws JsonException
	{
		if (a.length != b.length)
			throw ErrorMessages3.formatError("xor", ErrorMessages3.XOR_LENGTH_MISMATCH, new Object[0]);
		byte[] result = new byte[a.length];
		for (int i = 0; i < a.length; i++)
			result[i] = (byte) (a[i] ^ b[i]);
		return result;
	}

	/**
	 * The value of the "name=value" attribute of a SCRAM message, or null.
	 */
	private static String attribute(String message, char name)
	{
		for (String part : message.split(","))
		{
			if (part.length() >= 2 && part.charAt(0) == name && part.charAt(1) == '=')
				return part.substring(2);
		}
		return null;
	}
}
