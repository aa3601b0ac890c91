package TaldaDex;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer that takes text in its charset (see ByteCodec2), bytes and longs (8
 * bytes, high-order first); toString gives its content back as text.
 */
class ChunkBuffer2
{
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private String charset = "";

	public void setCharset(String charset)
	{
		this.charset = charset;
	}

	public ChunkBuffer2 append(String text)
	{
		return append(ByteCodec2.stringToBytes(text, charset));
	}

	public ChunkBuffer2 append(byte[] data)
	{
		bytes.write(data, 0, data.length);
		return this;
	}

	public ChunkBuffer2 appendLong(long value)
	{
		return append(ByteCodec2.longToBytes(value, 8));
	}

	public void setBytes(byte[] data)
	{
		bytes.reset();
		append(data);
	}

	public void setText(String text)
	{
		bytes.reset();
		append(text);
	}

	public byte[] toBytes()
	{
		return bytes.toByteArray();
	}

	@Override
	public String toString()
	{
		return ByteCodec2.bytesToString(toBytes(), charset);
	}
}
