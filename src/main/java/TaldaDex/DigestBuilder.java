package TaldaDex;

import java.security.MessageDigest;

/**
 * A message digest by numeric algorithm code (7 = MD5, the one its callers use), computed by the
 * JDK; the result is raw bytes, or lower-case hex text with setEncodeOutput(true).
 */
class DigestBuilder
{
	private MessageDigest digest;
	private boolean encodeOutput;
	private byte[] result;

	public void setAlgorithm(int algorithm)
	{
		String name = algorithm == 7 ? "MD5" : null;
		if (name == null)
			throw new EncodingException(0, "Unsupported digest algorithm " + algorithm + ".");
		try
		{
			digest = MessageDigest.getInstance(name);
		}
		catch (Exception ex)
		{
			throw new EncodingException(ex, 0, ex.getMessage());
		}
	}

	public void update(byte[] bytes, int offset, int length)
	{
		digest.update(bytes, offset, length);
	}

	public void setEncodeOutput(boolean encode)
	{
		this.encodeOutput = encode;
	}

	public void compute()
	{
		result = digest.digest();
		if (encodeOutput)
			result = Strings.encodeHex(result, false);
	}

	public byte[] getDigest()
	{
		return result;
	}
}
