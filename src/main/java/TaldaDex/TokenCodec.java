package TaldaDex;

/**
 * Takes a security token out of the GSS layer: the caller keeps its own copy of the bytes.
 */
final class TokenCodec
{
	private TokenCodec()
	{
	}

	static byte[] convert(byte[] token)
	{
		return token == null ? null : token.clone();
	}
}
