package TaldaDex;

/**
 * One member from replSetGetStatus: its _id, its "host:port" name and its state.
 */
final class MemberStatus
{
	public final String id;
	public final String name;
	public final MemberState state;

	public MemberStatus(String id, String name, MemberState state)
	{
		this.id = id;
		this.name = name;
		this.state = state;
	}
}
