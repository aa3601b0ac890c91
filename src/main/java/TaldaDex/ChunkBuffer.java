package TaldaDex;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer that token builders write fields into.
 */
class ChunkBuffer extends ByteArrayOutputStream
{
	public void write(byte[] bytes)
	{
		write(bytes, 0, bytes.length);
	}

	public void writeByte(int value)
	{
		write(value);
	}
}
