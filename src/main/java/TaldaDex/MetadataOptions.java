package TaldaDex;

/**
 * What a metadata listing of a table includes: its columns, indexes and keys, and the columns of
 * API calls.
 */
public class MetadataOptions
{
	public boolean includeColumns = true;
	public boolean includeIndexes;
	public boolean includeKeys;
	public boolean showApiCallColumn;
}
