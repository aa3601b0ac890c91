package TaldaDex;

import java.nio.charset.StandardCharsets;

/**
 * The field encodings of the MySQL client/server protocol: length-encoded integers and strings,
 * NUL-terminated strings (writing into a PacketBuilder, reading from a position in a payload).
 */
final class MysqlWire
{
    private final byte[] data;
    private int position;

    MysqlWire(byte[] data)
    {
        this.data = data;
    }

    public int remaining()
    {
        return data.length - position;
    }

    private void need(int n) throws MysqlException
    {
        if (n < 0 || position + n > data.length)
            throw new MysqlException(ErrorCodes.badHandshake.withMessage("The packet is too short."));
    }

    public int readByte() throws MysqlException
    {
        need(1);
        return data[position++] & 0xFF;
    }

    public int readUInt16() throws MysqlException
    {
        return readByte() | (readByte() << 8);
    }

    public long readUInt32() throws MysqlException
    {
        return (readByte() | (readByte() << 8) | (readByte() << 16)) | ((long) readByte() << 24);
    }

    public byte[] readBytes(int n) throws MysqlException
    {
        need(n);
        byte[] b = new byte[n];
        System.arraycopy(data, position, b, 0, n);
        position += n;
        return b;
    }

    public void skip(int n) throws MysqlException
    {
        need(n);
        position += n;
    }

    public String readNulString() throws MysqlException
    {
        int end = position;
        while (end < data.length && data[end] != 0)
            end++;
        String s = new String(data, position, end - position, StandardCharsets.UTF_8);
        position = Math.min(data.length, end + 1);
        return s;
    }

    public long readLenEncInt() throws MysqlException
    {
        int first = readByte();
        if (first < 0xFB)
            return first;
        if (first == 0xFC)
            return readUInt16();
        if (first == 0xFD)
            return readByte() | (readByte() << 8) | (readByte() << 16);
        if (first == 0xFE)
            return readUInt32() | (readUInt32() << 32);
        return -1;
    }

    public byte[] readRest()
    {
        byte[] b = new byte[data.length - position];
        System.arraycopy(data, position, b, 0, b.length);
        position = data.length;
        return b;
    }

    public static void writeLenEncInt(PacketBuilder out, long value)
    {
        if (value < 0xFB)
            out.writeByte((int) value);
        else if (value < 0x10000)
            out.writeByte(0xFC).writeUInt16((int) value);
        else if (value < 0x1000000)
            out.writeByte(0xFD).writeByte((int) value).writeByte((int) (value >>> 8)).writeByte((int) (value >>> 16));
        else
            out.writeByte(0xFE).writeInt64(value);
    }

    public static void writeLenEncBytes(PacketBuilder out, byte[] value)
    {
        writeLenEncInt(out, value.length);
        out.writeBytes(value);
    }

    public static void writeLenEncString(PacketBuilder out, String value)
    {
        writeLenEncBytes(out, (value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
    }

    public static void writeNulString(PacketBuilder out, String value)
    {
        out.writeBytes(value.getBytes(StandardCharsets.UTF_8)).writeByte(0);
    }
}
