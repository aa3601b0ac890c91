package TaldaDex;

/**
 * A column as a CREATE TABLE or ALTER TABLE statement names it for a table script: its name, SQL
 * data type, the script's type name for it (xs:type: string, int, datetime, ...), whether it is
 * a key, its size and scale as written, nullability, default value and auto-increment flag.
 */
public class DdlColumnSpec
{
	public String name;
	public String dataType;
	public String rsbDataType;
	public boolean isKey;
	public String columnSize;
	public String scale;
	public boolean isNullable = true;
	public String columnDefault;
	public String autoIncrement;
}
