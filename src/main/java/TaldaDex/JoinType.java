package TaldaDex;

/**
 * Kind of a SQL join.
 */
public enum JoinType
{
	Inner,
	Left,
	Right,
	Full,
	Cross
}
