package TaldaDex;

/**
 * Reply buffer for a request (see ByteSource), under the name its callers use.
 */
final class ReplyStream extends ByteSource
{
	private ReplyStream(int replies)
	{
		super(replies, 4096, 0);
	}

	public static ReplyStream create(int replies)
	{
		return new ReplyStream(replies);
	}
}
