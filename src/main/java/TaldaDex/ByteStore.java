package TaldaDex;

import java.io.ByteArrayOutputStream;

/**
 * Bytes collected in memory.
 */
public class ByteStore
{
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public void append(byte[] data)
	{
		bytes.write(data, 0, data.length);
	}

	public void appendByte(int b)
	{
		bytes.write(b);
	}

	public byte[] toBytes()
	{
		return bytes.toByteArray();
	}
}
