package TaldaDex;

/**
 * Writes a script as a JSP page (Java statements inside &lt;% %&gt;).
 */
public class JspCodeWriter extends CodeWriter
{
	@Override
	public CodeWriter writeUnsupported(String tagName)
	{
		return write("// " + tagName + " is not supported in JSP pages.").newLine();
	}
}
