package TaldaDex;

/**
 * Where a table's columns come from: its schema file (the script's info block) or the source.
 */
public enum SchemaSource
{
	FROM_SCRIPTINFO,
	FROM_SOURCE
}
