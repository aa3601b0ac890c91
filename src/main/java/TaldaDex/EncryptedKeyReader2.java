/*
 * Decodes ASN.1 key data. It reads the algorithm identifier and takes the OID either from encoded
 * OID content or as a string. The following bytes, the password and the OID then go to
 * readPrivateKey.
 */
package TaldaDex;

class EncryptedKeyReader2 extends Pkcs8KeyInfo
{
	public EncryptedKeyReader2(byte[] val, String pass)
	{
		AsnReader reader = new AsnReader(val);
		try
		{
			// encryption info
			reader.readSequence();
			reader.skipElement();
		}
		catch (Exception ex)
		{
			throw new EncodingException(280, "Error decoding key: password was incorrect.");
		}

		byte[] val1 = reader.readBytes();
		String oid = null;
		if ((reader.getLastTag() & 0x10) == 0x10)
		{
			AsnReader reader2 = new AsnReader(val1);
			// AlgorithmIdentifier
			reader2.readString();
			if ((reader2.peekTag() & 0x10) == 0x10) // OID
				oid = Utf8Codec.decode( Bytes.copy( parseContent(reader2.readBytes())));
			else
				oid = reader2.readString();

			val = reader.readBytes();

			// PrivateKeyInfo
			readPrivateKey(val, pass, oid);
		}
	}	
}
