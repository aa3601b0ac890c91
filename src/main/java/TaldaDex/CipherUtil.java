package TaldaDex;

import java.security.SecureRandom;

/**
 * Settings of a CipherFactory, and random bytes for confounders and nonces.
 */
final class CipherUtil
{
	private static final SecureRandom random = new SecureRandom();

	private CipherUtil()
	{
	}

	/**
	 * 1 = CBC, 2 = ECB.
	 */
	static void setMode(CipherFactory factory, int mode)
	{
		factory.mode = mode;
	}

	/**
	 * 1 = none, 2 = PKCS#5.
	 */
	static void setPaddingMode(CipherFactory factory, int padding)
	{
		factory.padding = padding;
	}

	static byte[] randomBytes(int count)
	{
		byte[] bytes = new byte[count];
		random.nextBytes(bytes);
		return bytes;
	}
}
