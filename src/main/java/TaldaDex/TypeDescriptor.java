/*
 * Holds a type's name, index, code and an optional converter; the SQL and type names come from
 * code, not from name.
 */
package TaldaDex;

public class TypeDescriptor
{
	
	public String name;
	
	
	public int index;
	
	
	public int code;
	
	
	public ValueConverter handler;
	
	
	/**
	 * Leaves handler null.
	 */
	public TypeDescriptor(String name, int index, int code)
	{
		this(name, index, code, null);
	}
	
	
	public TypeDescriptor(String name, int index, int code, ValueConverter handler)
	{
		this.name = name;
		this.index = index;
		this.code = code;
		this.handler = handler;
	}
	
	
	public String getSqlName()
	{
		return SqlTypes.nameOf(code);
	}
	
	public String getTypeName() throws ConversionException
	{
		return SqlTypeNames.nameOf(code);
	}
}
