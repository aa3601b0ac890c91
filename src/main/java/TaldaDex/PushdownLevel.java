package TaldaDex;

/**
 * How much of a query the server can run: nothing, part of it (the rest is evaluated by the
 * driver), or all of it.
 */
public enum PushdownLevel
{
	None,
	Partial,
	Complete
}
