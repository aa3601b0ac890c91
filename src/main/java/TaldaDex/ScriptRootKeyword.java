package TaldaDex;

/**
 * rsb:script: the root of a script. Running it runs its body; rsb:exit ends it early.
 */
public class ScriptRootKeyword implements ScriptKeyword
{
	static final KeywordNames keywords = new KeywordNames("rsb:script", "api:script", "arc:script");

	private final ScriptElement element;

	public ScriptRootKeyword(ScriptElement element)
	{
		this.element = element;
	}

	@Override
	public void execute(RequestContext context) throws ConversionException
	{
		context.enter(this);
		try
		{
			ScriptBody.run(element, context);
		}
		catch (ExitSignal signal)
		{
		}
		finally
		{
			context.leave(this);
		}
	}

	@Override
	public String getTagName()
	{
		return element.getQName();
	}

	/**
	 * The declaration of the first rsb:info in the script (nested scripts included), or null.
	 */
	@Override
	public OperationDeclaration getOperation()
	{
		return find(element);
	}

	private static OperationDeclaration find(ScriptElement e)
	{
		for (ScriptElement child : e.children())
		{
			if (child.keyword instanceof InfoKeyword)
				return child.keyword.getOperation();
			if (child.keyword instanceof ScriptRootKeyword)
			{
				OperationDeclaration d = find(child);
				if (d != null)
					return d;
			}
		}
		return null;
	}

	/**
	 * Writes the script's title, description and inputs as a comment.
	 */
	@Override
	public void writeInfo(CodeWriter writer, String typeName) throws JsonException
	{
		OperationDeclaration d = getOperation();
		writer.write("/* " + typeName + (d == null || d.name == null ? "" : ": " + d.name)
				+ (d == null || d.description == null ? "" : " - " + d.description));
		if (d != null)
		{
			for (ColumnDeclaration c : d.inputs)
				writer.newLine().write(" * input " + c.name + (c.required ? " (required)" : ""));
		}
		writer.write(" */").newLine();
	}

	@Override
	public void writeBody(CodeWriter writer, boolean nested) throws JsonException
	{
		ScriptBody.write(element, writer);
	}
}
