package TaldaDex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One declaration of a script's rsb:info block: an input, an output, or a column (attr), with the
 * attributes it was declared with.
 */
public class ColumnDeclaration
{
	public final String kind;
	public String name;
	public String fieldName;
	public String type;
	public String description;
	public String defaultValue;
	public String values;
	public boolean required;
	public final Map<String, String> attributes = new LinkedHashMap<String, String>();

	public ColumnDeclaration(String kind)
	{
		this.kind = kind;
	}

	public String get(String attribute)
	{
		for (Map.Entry<String, String> e : attributes.entrySet())
		{
			if (e.getKey().equalsIgnoreCase(attribute))
				return e.getValue();
		}
		return null;
	}
}
