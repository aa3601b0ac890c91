package TaldaDex;

/**
 * What an Operation knows of its procedure: its label and the description the procedure gives.
 * A description that is an rsb:info document declares the inputs; then only declared inputs
 * reach the procedure (strict) unless one of them is "*", and a path="..." attribute names where
 * the output goes.
 */
public class Metadata
{
	public boolean strict;
	private final String path;
	private final String label;
	private String description;
	private OperationDeclaration declaration;

	public Metadata(String path, String label)
	{
		this.path = path;
		this.label = label;
	}

	public String getLabel()
	{
		return label;
	}

	public void setDescription(String description) throws ConversionException
	{
		this.description = description;
		this.declaration = null;
		this.strict = false;
		if (description != null && description.trim().startsWith("<"))
		{
			RsbScriptProcessor info = ScriptRunner.parse(label, "<rsb:script>" + description + "</rsb:script>");
			declaration = info.getRoot().getOperation();
			if (declaration != null && !declaration.inputs.isEmpty())
			{
				strict = true;
				for (ColumnDeclaration c : declaration.inputs)
					strict &= !c.name.equals("*");
			}
		}
	}

	public String getDescription()
	{
		return declaration != null && declaration.description != null ? declaration.description : description;
	}

	public String getPath()
	{
		return path != null ? path : declaration == null ? null : declaration.get("path");
	}

	/**
	 * Prints the description to the run's output.
	 */
	public void writeInfo(Context context)
	{
		context.print(description == null ? "" : description);
	}

	/**
	 * The declared inputs taken from the parameters, with their defaults; a missing required
	 * input fails. Without a declaration every parameter is taken.
	 */
	public EventData resolve(EventData params, Context context) throws ConversionException
	{
		EventData data = new EventData();
		if (declaration == null)
		{
			data.merge(params);
			return data;
		}
		for (ColumnDeclaration c : declaration.inputs)
		{
			if (c.name.equals("*"))
				continue;
			if (params.hasAttribute(c.name))
			{
				data.define(c.name);
				for (String v : params.getValues(c.name))
					data.setAttribute(c.name + "#", v);
			}
		}
		declaration.resolve(data);
		return data;
	}
}
