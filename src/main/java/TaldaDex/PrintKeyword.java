package TaldaDex;

/**
 * Text of a script (rsb:print nodes the parser makes for text, comments and processing
 * instructions): running it prints the text with its [references] replaced.
 */
public class PrintKeyword implements ScriptKeyword
{
	private final ScriptNode node;

	public PrintKeyword(ScriptNode node)
	{
		this.node = node;
	}

	public void append(String text)
	{
		node.text.append(text);
	}

	public String evaluate(RequestContext context) throws JsonException
	{
		return new ScriptExpression(node.text.toString(), node).evaluate(context);
	}

	@Override
	public void execute(RequestContext context) throws ConversionException
	{
		String text = evaluate(context);
		if (text != null)
			context.print(text);
	}

	@Override
	public String getTagName()
	{
		return node.getQName();
	}

	@Override
	public void writeBody(CodeWriter writer, boolean nested) throws JsonException
	{
		if (node.text.toString().trim().isEmpty())
			return;
		writer.writeContextName().write(".print(" + JavaCodeWriter.literal(node.text.toString()) + ")").endStatement();
	}
}
