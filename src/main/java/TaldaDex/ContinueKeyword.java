package TaldaDex;

/**
 * rsb:continue: ends the body of the enclosing rsb:call for the current item. Used anywhere
 * else it is an error.
 */
public class ContinueKeyword implements ScriptKeyword
{
	private final ScriptElement element;

	public ContinueKeyword(ScriptElement element) throws ScriptSyntaxException
	{
		this.element = element;
		ScriptBody.checkAttributes(element, element.getQName());
	}

	@Override
	public void execute(RequestContext context) throws ConversionException
	{
		context.setPosition(element.position);
		for (ScriptKeyword k : context.scriptState.keywordStack)
		{
			if (k instanceof CallKeyword)
				throw new ContinueSignal();
		}
		throw new ContinueMisuseException(context);
	}

	@Override
	public String getTagName()
	{
		return element.getQName();
	}
}
