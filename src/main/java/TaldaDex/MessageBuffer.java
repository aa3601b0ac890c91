package TaldaDex;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Growable little-endian byte buffer for wire messages: int32/int64 and NUL-terminated strings
 * are appended when writing, and read back in order from a buffer made over existing bytes.
 */
class MessageBuffer implements OutputTarget
{
	private final ByteArrayOutputStream out;
	private final byte[] in;
	private int readPos;

	public MessageBuffer()
	{
		this(256);
	}

	public MessageBuffer(int capacity)
	{
		this.out = new ByteArrayOutputStream(Math.max(capacity, 16));
		this.in = null;
	}

	/**
	 * A buffer to read the given bytes from.
	 */
	public MessageBuffer(byte[] data)
	{
		this.out = new ByteArrayOutputStream();
		this.in = data == null ? new byte[0] : data;
	}

	public void writeInt(int value)
	{
		out.write(value & 0xff);
		out.write((value >>> 8) & 0xff);
		out.write((value >>> 16) & 0xff);
		out.write((value >>> 24) & 0xff);
	}

	public void writeLong(long value)
	{
		writeInt((int) value);
		writeInt((int) (value >>> 32));
	}

	public void writeCString(String value)
	{
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		out.write(bytes, 0, bytes.length);
		out.write(0);
	}

	public void writeBytes(byte[] value)
	{
		if (value != null)
			out.write(value, 0, value.length);
	}

	@Override
	public void write(byte[] value)
	{
		writeBytes(value);
	}

	public int size()
	{
		return out.size();
	}

	public byte[] toByteArray()
	{
		return out.toByteArray();
	}

	public byte[] toBytes()
	{
		return out.toByteArray();
	}

	public byte[] readBytes(int count)
	{
		if (count < 0 || readPos + count > in.length)
			throw new IllegalStateException("Unexpected end of message at offset " + readPos + ".");
		byte[] value = new byte[count];
		System.arraycopy(in, readPos, value, 0, count);
		readPos += count;
		return value;
	}

	public int readInt()
	{
		if (readPos + 4 > in.length)
			throw new IllegalStateException("Unexpected end of message at offset " + readPos + ".");
		int value = (in[readPos] & 0xff) | ((in[readPos + 1] & 0xff) << 8)
				| ((in[readPos + 2] & 0xff) << 16) | ((in[readPos + 3] & 0xff) << 24);
		readPos += 4;
		return value;
	}
}
