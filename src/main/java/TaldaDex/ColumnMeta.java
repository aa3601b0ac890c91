package TaldaDex;

/**
 * A column of a CREATE TABLE a QueryWriter writes: name, SQL type name, size and scale as text,
 * whether it may be null and whether it is part of the primary key.
 */
public class ColumnMeta
{
	public String name;
	public String size;
	public String scale;
	public String dataType;
	public boolean nullable = true;
	public boolean key;
}
