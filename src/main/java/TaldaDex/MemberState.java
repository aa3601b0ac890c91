package TaldaDex;

/**
 * The replica set member states the router chooses between.
 */
enum MemberState
{
	PRIMARY,
	SECONDARY
}
