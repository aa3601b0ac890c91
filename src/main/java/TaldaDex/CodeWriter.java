package TaldaDex;

import java.text.MessageFormat;
import java.util.Hashtable;

/**
 * Writes a parsed script out as source text: indented lines, statements ended the target
 * language's way, and options (such as "header" or "body") that say which parts to write. The
 * subclasses give the target: Java classes, ASP pages and JSP pages.
 */
public class CodeWriter implements ScriptOutput
{
	private final StringBuilder text = new StringBuilder();
	private final Hashtable<String, String> options = new Hashtable<String, String>();
	private int level;
	private boolean lineStart = true;
	private int variables;

	public CodeWriter write(String s)
	{
		if (s == null || s.isEmpty())
			return this;
		if (lineStart)
		{
			for (int i = 0; i < level; i++)
				text.append("    ");
			lineStart = false;
		}
		text.append(s);
		return this;
	}

	public CodeWriter writeFormat(String pattern, String[] args)
	{
		return write(MessageFormat.format(pattern.replace("'", "''"), (Object[]) args));
	}

	public CodeWriter newLine()
	{
		text.append("\n");
		lineStart = true;
		return this;
	}

	public CodeWriter indent()
	{
		level++;
		return this;
	}

	public CodeWriter unindent()
	{
		if (level > 0)
			level--;
		return this;
	}

	/**
	 * Ends a statement: ";" and a new line.
	 */
	public CodeWriter endStatement()
	{
		return write(";").newLine();
	}

	/**
	 * Writes a comment saying the keyword can't be written in this target.
	 */
	public CodeWriter writeUnsupported(String tagName)
	{
		return write("/* " + tagName + " is not supported here. */").newLine();
	}

	@Override
	public ScriptOutput writeKeyword(String tagName)
	{
		return writeUnsupported(tagName);
	}

	public void setOption(String name, String value)
	{
		options.put(name.toLowerCase(), value);
	}

	public String getOption(String name, String defaultValue)
	{
		String value = options.get(name.toLowerCase());
		return value == null ? defaultValue : value;
	}

	public boolean getBoolOption(String name, boolean defaultValue)
	{
		return Strings.toBoolean(options.get(name.toLowerCase()), defaultValue);
	}

	/**
	 * The name of the variable that holds the script context in the written code.
	 */
	public String getContextVariable()
	{
		return getOption("context", "rsbContext");
	}

	public CodeWriter writeContextName()
	{
		return write(getContextVariable());
	}

	/**
	 * A variable name not used before in this output, made from the prefix.
	 */
	public String newVariable(String prefix)
	{
		return prefix + (++variables);
	}

	/**
	 * The package part of a type name ("a.b.C" gives "a.b"); lower-cased when asked.
	 */
	public static String packageName(String typeName, boolean lowerCase)
	{
		int dot = typeName == null ? -1 : typeName.lastIndexOf('.');
		String p = dot < 0 ? "" : typeName.substring(0, dot);
		return lowerCase ? p.toLowerCase() : p;
	}

	/**
	 * The class part of a type name ("a.b.C" gives "C"), with characters a class name can't
	 * hold replaced by '_'.
	 */
	public static String className(String typeName)
	{
		String name = typeName == null ? "" : typeName.substring(typeName.lastIndexOf('.') + 1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			sb.append(i == 0 ? (Character.isJavaIdentifierStart(c) ? c : '_') : (Character.isJavaIdentifierPart(c) ? c : '_'));
		}
		return sb.length() == 0 ? "_" : sb.toString();
	}

	@Override
	public String toString()
	{
		return text.toString();
	}
}
