package TaldaDex;

/**
 * Reply buffer for a request (see ByteSource), under the name its callers use.
 */
final class ResponseStream extends ByteSource
{
	private ResponseStream(int replies)
	{
		super(replies, 4096, 0);
	}

	public static ResponseStream create(int replies)
	{
		return new ResponseStream(replies);
	}
}
