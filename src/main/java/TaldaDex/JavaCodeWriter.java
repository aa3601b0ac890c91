package TaldaDex;

/**
 * Writes a script as a Java class. Keywords that write themselves call the engine's keyword
 * classes from the generated code (append... calls).
 */
public class JavaCodeWriter extends CodeWriter
{
	@Override
	public JavaCodeWriter newLine()
	{
		super.newLine();
		return this;
	}

	@Override
	public JavaCodeWriter indent()
	{
		super.indent();
		return this;
	}

	@Override
	public JavaCodeWriter unindent()
	{
		super.unindent();
		return this;
	}

	public JavaCodeWriter append(String s)
	{
		write(s);
		return this;
	}

	public JavaCodeWriter appendFormat(String pattern, String[] args)
	{
		writeFormat(pattern, args);
		return this;
	}

	/**
	 * A comment with the script line the next statements come from.
	 */
	public JavaCodeWriter appendLocation(ScriptElement element)
	{
		write("// " + element.getQName() + " at line " + element.position);
		return this;
	}

	public JavaCodeWriter appendContext()
	{
		writeContextName();
		return this;
	}

	/**
	 * The arguments of a keyword call: the tag name and each expression's text as Java string
	 * literals (null when the expression is missing).
	 */
	public JavaCodeWriter appendKeywordCall(String keywordClass, String tagName, ScriptExpression... params)
	{
		write(literal(tagName));
		for (ScriptExpression p : params)
			write(", ").write(p == null ? "null" : literal(p.getText()));
		return this;
	}

	/**
	 * The text as a Java string literal.
	 */
	public static String literal(String s)
	{
		if (s == null)
			return "null";
		StringBuilder sb = new StringBuilder();
		JsonDocument.quote(s, sb);
		return sb.toString();
	}
}
