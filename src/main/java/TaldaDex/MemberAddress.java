package TaldaDex;

/**
 * Host and port of a replica set member.
 */
final class MemberAddress
{
	public final String host;
	public final int port;

	public MemberAddress(String host, int port)
	{
		this.host = host;
		this.port = port;
	}
}
