package TaldaDex;

/**
 * Primitive ASN.1 element: its content octets are collected and handed to decode(); encode
 * writes the tag, length and content.
 */
class DerElement extends AsnElement
{
    @Override
    public void encode(DerWriter encoder) throws ErrorCodeException
    {
        encode((DerOutput) encoder);
    }

    public void encode(DerOutput output) throws ErrorCodeException
    {
        output.write(DerCodec.encode(tag, content == null ? new byte[0] : content));
    }

    @Override
    protected int decode(byte[] value, int startIndex)
    {
        if (indefiniteLength)
            throw new ErrorCodeException(446, "Error decoding: primitive element with indefinite length.");
        content = DerCodec.slice(value, startIndex, contentLength);
        decode();
        decoded = true;
        return startIndex + contentLength;
    }

    /**
     * Interprets content once it is read.
     */
    protected void decode() throws ErrorCodeException
    {
    }
}
