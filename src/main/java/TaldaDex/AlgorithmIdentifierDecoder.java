/*
 * Encodes and decodes an algorithm identifier under tag 48: an OID followed by optional
 * parameters, whose decoder type is picked from the decoded OID. Decoding can span several calls,
 * since decode returns the index reached whenever a child's read leaves decoded false.
 */
package TaldaDex;

class AlgorithmIdentifierDecoder extends AsnElement
{
	OidElement algorithmId = new OidElement();
	public AsnElement paramsDecoder = new AsnElement();
	/**
	 * Set once checkTerminator has run, so a resumed decode does not repeat the parameters-present
	 * check.
	 */
	private boolean started = false;

	public AlgorithmIdentifierDecoder()
	{
		tag = 48;
		// Parameters are optional and are assumed present until checkTerminator finds that the
		// sequence already ends after the OID.
		paramsDecoder.setRequired(false);
		paramsDecoder.setPresent(true);
	}

	@Override
	public void encode(DerWriter encoder) throws ErrorCodeException
	{
		DerWriter enc = new DerWriter();
		algorithmId.encode(enc);
		if (paramsDecoder.isPresent())
			paramsDecoder.encode(enc);
		enc.wrap(tag);
		encoder.write(enc.toByteArray());
	}

	@Override
	protected int decode(byte value[], int startIndex)
	{
		int index = algorithmId.read(value, startIndex);
		if (!algorithmId.decoded)
			return index;
		// no room left for parameters after the algorithm OID
		if (indefiniteLength && index + 1 >= value.length)
			return index;

		if (!started)
			checkTerminator(algorithmId.headerLength + algorithmId.contentLength, value, index);
		if (paramsDecoder.isPresent())
		{
			if (algorithmId.oid.equals("1.2.840.113549.1.1.10"))
				paramsDecoder = new PssParameters();
			else if (algorithmId.oid.equals("1.2.840.10045.2.1"))
				paramsDecoder = new OidElement();
			else if (algorithmId.oid.equals("1.2.840.113549.1.1.7"))
				paramsDecoder = new OaepParameters();
			else if (algorithmId.oid.equals("1.2.840.113549.1.1.9"))
				paramsDecoder = new PSourceParameters();

			index = paramsDecoder.read(value, index);
			if (!paramsDecoder.decoded)
				return index;
			paramsDecoder.finish();
		}

		return readEnd(value, index);
	}

	/**
	 * Example, definite length: a contentLength of 11 with an OID of header 2 and content 9 leaves
	 * no bytes, so parameters are marked absent.
	 */
	protected void checkTerminator(int consumedLength, byte input[], int index)
	{
		if (indefiniteLength)
		{
			if (byteAt(input, index) == 0 && byteAt(input, index + 1) == 0)
				paramsDecoder.setPresent(false);
		}
		else
		{
			if (consumedLength >= contentLength)
				paramsDecoder.setPresent(false);
		}
		started = true;
	}
}
