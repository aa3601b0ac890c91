package TaldaDex;

import java.security.MessageDigest;
import java.util.Base64;

/**
 * A byte transform chosen by numeric code: 1 Base64, 6 MD5 digest (JDK), 8 hex; -1 none. encode
 * runs the transform on the encode input (Base64 or hex text, or the digest), decode undoes a
 * Base64 or hex text (a digest cannot be undone). The option gives upper-case hex.
 */
class NativeCipherEngine
{
	static final int NONE = -1, BASE64 = 1, MD5 = 6, HEX = 8;

	private final Object owner;
	private final Object lock;
	private int algorithm = NONE;
	private boolean upperCase;
	private byte[] encodeInput, encodeOutput, decodeInput, decodeOutput;

	public NativeCipherEngine(Object owner, Object lock)
	{
		this.owner = owner;
		this.lock = lock;
	}

	public void setOption(boolean upperCase)
	{
		this.upperCase = upperCase;
	}

	public void setAlgorithm(int algorithm)
	{
		if (algorithm != NONE && algorithm != BASE64 && algorithm != MD5 && algorithm != HEX)
			throw new IllegalArgumentException("Unsupported algorithm code " + algorithm + ".");
		this.algorithm = algorithm;
	}

	public void setEncodeInput(byte[] input)
	{
		this.encodeInput = input;
	}

	public byte[] getEncodeOutput()
	{
		return encodeOutput;
	}

	public void setDecodeInput(byte[] input)
	{
		this.decodeInput = input;
	}

	public byte[] getDecodeOutput()
	{
		return decodeOutput;
	}

	public void encode()
	{
		switch (algorithm)
		{
			case BASE64:
				encodeOutput = Base64.getEncoder().encode(encodeInput);
				break;
			case MD5:
				try
				{
					encodeOutput = MessageDigest.getInstance("MD5").digest(encodeInput);
				}
				catch (java.security.NoSuchAlgorithmException e)
				{
					throw new IllegalStateException(e);
				}
				break;
			case HEX:
				encodeOutput = Strings.encodeHex(encodeInput, upperCase);
				break;
			default:
				encodeOutput = encodeInput.clone();
		}
	}

	public void decode()
	{
		switch (algorithm)
		{
			case BASE64:
				decodeOutput = Base64.getMimeDecoder().decode(decodeInput);
				break;
			case HEX:
				try
				{
					decodeOutput = Strings.decodeHex(decodeInput);
				}
				catch (JsonException e)
				{
					throw new IllegalArgumentException(e.getMessage(), e);
				}
				break;
			case MD5:
				throw new IllegalStateException("A digest cannot be decoded.");
			default:
				decodeOutput = decodeInput.clone();
		}
	}
}
