package TaldaDex;

/**
 * What a statement written for the cache database does.
 */
public enum QueryKind
{
	SELECT,
	DROP
}
