package TaldaDex;

/**
 * An ASN.1 element kept as its DER bytes (a certificate of a SignedData).
 */
class RawElement
{
	private byte[] bytes;

	public void setBytes(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public byte[] getBytes()
	{
		return bytes;
	}
}
