package TaldaDex;

/**
 * Reply buffer for a request (see ByteSource), under the name its callers use.
 */
final class ResponseFuture extends ByteSource
{
	private ResponseFuture(int replies)
	{
		super(replies, 4096, 0);
	}

	public static ResponseFuture create(int replies)
	{
		return new ResponseFuture(replies);
	}
}
