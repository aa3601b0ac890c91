package TaldaDex;

/**
 * The text collected for a field definition: its name, and either an expression or the source,
 * path, type and format it is read with.
 */
public class FieldClause
{
	public char[] name;
	public char[] expression;
	public char[] source;
	public char[] path;
	public char[] type;
	public char[] format;
}
