package TaldaDex;

/**
 * Reply buffer of one block read by BlockCursor; it keeps the command bytes of the request it
 * answers.
 */
final class DataBlock extends ByteSource
{
	private final byte[] request;

	private DataBlock(byte[] request)
	{
		super(1, 4096, 0);
		this.request = request;
	}

	public static DataBlock wrap(byte[] request)
	{
		return new DataBlock(request);
	}

	public byte[] getRequest()
	{
		return request;
	}
}
