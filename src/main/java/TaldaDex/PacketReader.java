package TaldaDex;

import java.nio.charset.StandardCharsets;

/**
 * Reads the fields of a TDS message body: little-endian integers, bytes and UCS-2 text. Reading
 * past the end is an SqlException.
 */
final class PacketReader
{
    private final byte[] data;
    private int position;

    PacketReader(byte[] data)
    {
        this.data = data == null ? new byte[0] : data;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public int remaining()
    {
        return data.length - position;
    }

    public int length()
    {
        return data.length;
    }

    private void need(int count) throws SqlException
    {
        if (count < 0 || position + count > data.length)
            throw new SqlException(16, PacketErrors.invalidPacketSizeMessage(position + count, data.length));
    }

    public int readByte() throws SqlException
    {
        need(1);
        return data[position++] & 0xFF;
    }

    public int readUInt16() throws SqlException
    {
        need(2);
        int v = (data[position] & 0xFF) | ((data[position + 1] & 0xFF) << 8);
        position += 2;
        return v;
    }

    public int readUInt16BigEndian() throws SqlException
    {
        need(2);
        int v = ((data[position] & 0xFF) << 8) | (data[position + 1] & 0xFF);
        position += 2;
        return v;
    }

    public int readInt32() throws SqlException
    {
        need(4);
        int v = (data[position] & 0xFF) | ((data[position + 1] & 0xFF) << 8) | ((data[position + 2] & 0xFF) << 16) | ((data[position + 3] & 0xFF) << 24);
        position += 4;
        return v;
    }

    public long readUInt32() throws SqlException
    {
        return readInt32() & 0xFFFFFFFFL;
    }

    /**
     * Four bytes read most significant first.
     */
    public long readUInt32BigEndian() throws SqlException
    {
        need(4);
        long v = ((long) (data[position] & 0xFF) << 24) | ((data[position + 1] & 0xFF) << 16) | ((data[position + 2] & 0xFF) << 8) | (data[position + 3] & 0xFF);
        position += 4;
        return v;
    }

    public long readInt64() throws SqlException
    {
        long low = readUInt32();
        long high = readUInt32();
        return low | (high << 32);
    }

    public byte[] readBytes(int count) throws SqlException
    {
        need(count);
        byte[] result = new byte[count];
        System.arraycopy(data, position, result, 0, count);
        position += count;
        return result;
    }

    public void skip(int count) throws SqlException
    {
        need(count);
        position += count;
    }

    /**
     * Text of the given number of UCS-2 characters.
     */
    public String readUnicode(int chars) throws SqlException
    {
        return new String(readBytes(chars * 2), StandardCharsets.UTF_16LE);
    }

    /**
     * Text at an offset of the body (not moving the position), of the given number of UCS-2
     * characters.
     */
    public String unicodeAt(int offset, int chars) throws SqlException
    {
        if (offset < 0 || offset + chars * 2 > data.length)
            throw new SqlException(16, PacketErrors.invalidPacketSizeMessage(offset + chars * 2, data.length));
        return new String(data, offset, chars * 2, StandardCharsets.UTF_16LE);
    }

    public byte[] bytesAt(int offset, int count) throws SqlException
    {
        if (offset < 0 || offset + count > data.length)
            throw new SqlException(16, PacketErrors.invalidPacketSizeMessage(offset + count, data.length));
        byte[] result = new byte[count];
        System.arraycopy(data, offset, result, 0, count);
        return result;
    }

    /**
     * B_VARCHAR: a one-byte character count and the characters.
     */
    public String readBVarChar() throws SqlException
    {
        return readUnicode(readByte());
    }

    /**
     * US_VARCHAR: a two-byte character count and the characters.
     */
    public String readUsVarChar() throws SqlException
    {
        return readUnicode(readUInt16());
    }
}
