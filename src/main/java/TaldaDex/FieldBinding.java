/*
 * Holds a named, typed field whose value starts null and is set later; matches checks a bind path
 * against the name with TextUtils.namesEqual.
 */
package TaldaDex;

class FieldBinding
{
	private String name;
	private SqlDataType type;
	private Object value;

	public FieldBinding(String name, SqlDataType type)
	{
	   this.name = name;
	   this.type = type;
	}

	public String getName()
	{
	   return this.name;
	}

	public SqlDataType getType()
	{
	   return this.type;
	}

	public Object getValue()
	{
	   return this.value;
	}

	public void setValue(Object value)
	{
	   this.value = value;
	}

	public boolean matches(String bindPath)
	{
	   return TextUtils.namesEqual(this.name, bindPath);
	}
}
