package TaldaDex;

/**
 * The text collected for a table definition: database, collection, schema, table and alias.
 */
public class TableClause
{
	public char[] database;
	public char[] collection;
	public char[] schema;
	public char[] table;
	public char[] alias;
}
