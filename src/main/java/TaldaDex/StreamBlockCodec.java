/*
 * Element that keeps the exact bytes it was decoded from, so writing it back reproduces them;
 * until it is decoded, writing goes through the inner element.
 */
package TaldaDex;

class StreamBlockCodec extends SequenceElement
{
    byte[] data = null;
    AnyElement inner = new AnyElement();

    @Override
    public void writeTo(DerWriter out) throws DerException
    {
        if (data != null) {
            out.writeRaw(data);
        } else {
            inner.writeTo(out);
        }
    }

    @Override
    public int decodeFrom(byte[] codes, int offset) throws DerException
    {
        // A repeat call returns the offset unchanged without reading.
        if(decoded) return offset;
        int start = offset;
        int current = inner.decodeFrom(codes, offset);
        // Keeps the bytes from start up to where the inner element stopped; an offset of 10 and an
        // inner end of 25 keep 15 bytes.
        data = ByteUtil.slice(codes, start,  current - start);
        decoded = inner.decoded;
        return current;
    }
}
