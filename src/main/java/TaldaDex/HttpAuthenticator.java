package TaldaDex;

/**
 * Base of the challenge-response authenticators (DigestAuthenticator): the transfer encoding of
 * challenges and replies, -1 for none, else a NativeCipherEngine code (1: Base64), as SASL
 * exchanges over a text protocol carry them.
 */
abstract class HttpAuthenticator
{
	protected int encoding = -1;

	public void setEncoding(int encoding)
	{
		this.encoding = encoding;
	}
}
