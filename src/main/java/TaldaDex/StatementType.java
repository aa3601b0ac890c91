package TaldaDex;

/**
 * Kind of a SQL statement as the parser recognised it. UNKNOWN marks text that is not SQL (for
 * example a MongoDB shell command), which callers then treat as a native command.
 */
public enum StatementType
{
	SELECT,
	INSERT,
	UPDATE,
	DELETE,
	UPSERT,
	EXECUTE,
	GETDELETED,
	UNKNOWN,
	REPLICATE
}
