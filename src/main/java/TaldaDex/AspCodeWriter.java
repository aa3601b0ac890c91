package TaldaDex;

/**
 * Writes a script as an ASP page (C# statements inside &lt;% %&gt;).
 */
public class AspCodeWriter extends CodeWriter
{
	@Override
	public CodeWriter writeUnsupported(String tagName)
	{
		return write("// " + tagName + " is not supported in ASP pages.").newLine();
	}
}
