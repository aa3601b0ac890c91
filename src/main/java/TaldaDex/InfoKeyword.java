package TaldaDex;

/**
 * rsb:info: declares what the script takes and gives (input, output and attr children). Running
 * it registers the declaration with the run under its title, gives declared inputs their default
 * values and fails when a required input is missing.
 */
public class InfoKeyword implements ScriptKeyword
{
	private final ScriptElement element;
	private final OperationDeclaration declaration;

	public InfoKeyword(ScriptElement element)
	{
		this.element = element;
		this.declaration = OperationDeclaration.read(element);
	}

	@Override
	public void execute(RequestContext context) throws ConversionException
	{
		if (declaration.name != null)
			context.scriptState.operations.put(declaration.name, declaration);
		ItemData input = context.getInput();
		declaration.resolve(input);
		ItemData defaults = context.getDefaultItem();
		for (ColumnDeclaration c : declaration.inputs)
		{
			if (!c.name.equals("*") && input.hasAttribute(c.name) && !defaults.hasAttribute(c.name))
				defaults.setAttribute(c.name, input.getAttribute(c.name));
		}
	}

	@Override
	public String getTagName()
	{
		return element.getQName();
	}

	@Override
	public OperationDeclaration getOperation()
	{
		return declaration;
	}
}
