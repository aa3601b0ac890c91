package TaldaDex;

/**
 * rsb:case value="...": a block of an rsb:select, run when the select's value equals the case's
 * value.
 */
public class CaseKeyword implements ScriptKeyword
{
	private final ScriptElement element;
	private final ScriptExpression value;

	public CaseKeyword(ScriptElement element) throws ScriptSyntaxException
	{
		this.element = element;
		ScriptBody.checkAttributes(element, element.getQName(), "value");
		this.value = ScriptBody.expression(element, "value");
		if (value == null)
			throw new ScriptSyntaxException(element.getQName(), "The parameter value must be specified for " + element.getQName() + ".", element);
	}

	public boolean matches(String selected, RequestContext context) throws JsonException
	{
		return selected != null && selected.equals(value.evaluate(context));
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

	/**
	 * The case as Java: runs its body when the select's string equals the case value, and notes
	 * the match when the select has an else block.
	 */
	public void generateCode(JavaCodeWriter writer, String matchStr, String foundMatch) throws ConversionException
	{
		writer.appendLocation(element).newLine();
		writer.append("if (" + matchStr + ".equals(" + JavaCodeWriter.literal(value.getText()) + ")) {").newLine().indent();
		if (foundMatch != null)
			writer.append(foundMatch + " = true").endStatement();
		ScriptBody.write(element, writer);
		writer.unindent().append("}").newLine();
	}
}
