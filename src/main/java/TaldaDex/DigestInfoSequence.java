/*
 * DER sequence with tag value 48 made of two codec parts. encodeTo writes the first part, then the
 * second, into an inner writer and emits them under the tag. decodeFields reads them in the same
 * order and returns at the first absent part; decodeTail runs only when both are present.
 */
package TaldaDex;

class DigestInfoSequence extends DerSequence
{
    FirstPartCodec firstPart = new FirstPartCodec();
    SecondPartCodec secondPart = new SecondPartCodec();

    public DigestInfoSequence()
    {
        tag = 48;
    }

    @Override
    public void encodeTo(DerOutput writer) throws ErrorCodeException
    {
        DerOutput inWriter = new DerOutput();
        firstPart.encodeTo(inWriter);
        secondPart.encodeTo(inWriter);
        inWriter.setTag(tag);
        writer.write(inWriter.toBytes());
    }

    @Override
    protected int decodeFields(byte[] data, int offset)
    {
        offset = firstPart.decode(data, offset);

        if (!firstPart.present)
            return offset;

        offset = secondPart.decode(data, offset);

        if (!secondPart.present)
            return offset;

        return decodeTail(data, offset);
    }
}
