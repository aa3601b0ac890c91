package TaldaDex;

/**
 * rsb:default / rsb:else: the block run when no case of the rsb:select it belongs to matched.
 */
public class ElseKeyword implements ScriptKeyword
{
	static final KeywordNames keywords = new KeywordNames("rsb:default", "rsb:else", "api:default", "api:else", "arc:default", "arc:else");

	private final ScriptElement element;

	public ElseKeyword(ScriptElement element) throws ScriptSyntaxException
	{
		this.element = element;
		ScriptBody.checkAttributes(element, element.getQName());
	}

	@Override
	public void execute(RequestContext context) throws ConversionException
	{
		ScriptBody.runEntered(this, element, context);
	}

	@Override
	public String getTagName()
	{
		return element.getQName();
	}

	public void generateCode(JavaCodeWriter writer) throws ConversionException
	{
		writer.appendLocation(element).newLine();
		ScriptBody.write(element, writer);
	}
}
