package TaldaDex;

/**
 * Encodes a key field followed by a value field inside one tagged structure.
 */
class DualFieldCodec extends EncodedStructure
{
    EncodedField key = new EncodedField();
    EncodedField value = new EncodedField();

    public DualFieldCodec()
    {
        // Tag byte of this structure.
        this.tag = 0x30;
    }

    @Override
    public void write(EncodingBuffer target) throws EncodingException
    {
        EncodingBuffer data = new EncodingBuffer();

        // The key and value are written in the same order in which they are read.
        this.key.write(data);
        this.value.write(data);

        // Apply this structure's tag to the encoded fields.
        data.writeTag(this.tag);

        target.write(data.toByteArray());
    }

    // Reads the key and then the value; stops as soon as a field was not read completely.
    @Override
    protected int readLength(byte[] data, int position)
    {
        // Each read returns the next position. An incomplete key or value returns early, so the
        // caller sees how far decoding got.
        position = this.key.read(data, position);

        if (this.key.complete == false)
            return position;

        position = this.value.read(data, position);

        if (this.value.complete == false)
            return position;

        // finishRead runs only after both fields have been fully read.
        return finishRead(data, position);
    }
}
