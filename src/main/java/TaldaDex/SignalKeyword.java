package TaldaDex;

/**
 * rsb:break and rsb:exit: end the current block (break) or the enclosing rsb:select or script
 * (exit).
 */
public class SignalKeyword implements ScriptKeyword
{
	private final ScriptElement element;
	private final boolean exit;

	public SignalKeyword(ScriptElement element) throws ScriptSyntaxException
	{
		this.element = element;
		ScriptBody.checkAttributes(element, element.getQName());
		this.exit = element.getLocalName().equalsIgnoreCase("exit");
	}

	@Override
	public void execute(RequestContext context) throws ConversionException
	{
		throw exit ? new ExitSignal() : new BreakSignal();
	}

	@Override
	public String getTagName()
	{
		return element.getQName();
	}
}
