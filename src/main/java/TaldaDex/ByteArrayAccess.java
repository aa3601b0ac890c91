/*
 * Implements ByteAccess by passing copy and hash calls straight to ByteOperations, arguments
 * unchanged.
 */
package TaldaDex;

class ByteArrayAccess extends ByteAccess
{
	@Override
	public void copyBytes(long mapping, byte[] data, int bytesRead, int offset)
	{
		ByteOperations.copy(mapping, data, bytesRead, offset);
	}

	@Override
	public long hashBytes(byte[] data, int header, int bound)
	{
		return ByteOperations.hash(data, header, bound);
	}
}
