package TaldaDex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * What a script's rsb:info block declares about the script as an operation: its title and
 * description, its inputs, outputs and columns, and the info element's other attributes
 * (such as other:ishidden).
 */
public class OperationDeclaration
{
	public String name;
	public String description;
	public final Vector<ColumnDeclaration> inputs = new Vector<ColumnDeclaration>();
	public final Vector<ColumnDeclaration> outputs = new Vector<ColumnDeclaration>();
	public final Vector<ColumnDeclaration> columns = new Vector<ColumnDeclaration>();
	public final Map<String, String> attributes = new LinkedHashMap<String, String>();

	/**
	 * Reads an rsb:info element: its inputs (input), outputs (output) and columns (attr).
	 */
	public static OperationDeclaration read(ScriptElement info)
	{
		OperationDeclaration d = new OperationDeclaration();
		for (ScriptAttribute a : info.attributes)
			d.attributes.put(a.getName(), a.getValue());
		d.name = d.get("title");
		d.description = d.get("description") != null ? d.get("description") : d.get("desc");
		for (ScriptElement child : info.children())
		{
			String kind = child.getLocalName().toLowerCase();
			ColumnDeclaration c = new ColumnDeclaration(kind);
			for (ScriptAttribute a : child.attributes)
				c.attributes.put(a.getName(), a.getValue());
			c.name = c.get("name");
			if (c.name == null)
				continue;
			c.fieldName = c.get("other:fieldname");
			c.type = c.get("xs:type") != null ? c.get("xs:type") : "string";
			c.description = c.get("desc") != null ? c.get("desc") : c.get("description");
			c.defaultValue = c.get("default");
			c.values = c.get("values");
			c.required = Strings.toBoolean(c.get("required"), false);
			if (kind.equals("input"))
				d.inputs.add(c);
			else if (kind.equals("output"))
				d.outputs.add(c);
			else if (kind.equals("attr"))
				d.columns.add(c);
		}
		return d;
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

	public boolean isHidden()
	{
		return Strings.toBoolean(get("other:ishidden"), false);
	}

	/**
	 * Gives declared inputs their default values and fails on the first required input that has
	 * no value.
	 */
	public void resolve(ItemData input) throws JsonException
	{
		for (ColumnDeclaration c : inputs)
		{
			if (c.name.equals("*"))
				continue;
			String value = input.getAttribute(c.name);
			if ((value == null || value.isEmpty()) && c.defaultValue != null)
				input.setAttribute(c.name, c.defaultValue);
			else if ((value == null || value.isEmpty()) && c.required)
				throw new JsonException("rsb:info", "The input '" + c.name + "' is required" + (name == null ? "" : " by " + name) + ".");
		}
	}
}
