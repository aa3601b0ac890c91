/*
 * Holds an int offset followed by a one-byte type. Each readFrom overload reads both fields in
 * that order, overwrites them, and returns zero.
 */
package TaldaDex;

import java.io.IOException;

public class ByteOffsetReader
{
	private int offset = 0;
	private byte type = 0;

	public int getOffset()
	{
		return offset;
	}

	public byte getType()
	{
		return type;
	}

	public int readFrom(BinaryStream stream) throws IOException
	{
		offset = stream.readInt();
		type = (byte)stream.read();
		return 0;
	}

	public int readFrom(ByteArrayReader stream) throws IOException
	{
		offset = stream.readInt();
		type = (byte)stream.read();
		return 0;
	}
}
