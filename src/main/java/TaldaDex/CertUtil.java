package TaldaDex;

import java.security.MessageDigest;
import javax.security.auth.x500.X500Principal;

/**
 * Certificate helpers: distinguished names in one comparable form, and thumbprints (the JDK's
 * digests of the DER encoding, as upper-case hex).
 */
final class CertUtil
{
	private CertUtil()
	{
	}

	/**
	 * The canonical form of a distinguished name (RFC 2253 canonical: attribute types and values
	 * in one case, spacing removed); text that is no distinguished name comes back trimmed.
	 */
	public static String normalizeName(String name)
	{
		try
		{
			return new X500Principal(name).getName(X500Principal.CANONICAL);
		}
		catch (IllegalArgumentException e)
		{
			return name.trim();
		}
	}

	/**
	 * The digest (MD5, SHA1 or SHA256) of the encoding.
	 */
	public static String thumbprint(String algorithm, byte[] encoded)
	{
		String name = algorithm.equals("SHA1") ? "SHA-1" : algorithm.equals("SHA256") ? "SHA-256" : algorithm;
		try
		{
			return new String(Strings.encodeHex(MessageDigest.getInstance(name).digest(encoded), true),
					java.nio.charset.StandardCharsets.US_ASCII);
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			throw new ErrorCodeException(e, "Unsupported thumbprint algorithm " + algorithm + ".");
		}
	}
}
