package TaldaDex;

/**
 * Base of the writers of OData output formats: the text is built in output and handed to the
 * script run (printed, and written to the current response when there is one) at each flush. The
 * OData version (4.0 unless set) and the service title shape what is written.
 */
public abstract class ODataFormatWriter
{
	protected final StringBuilder output = new StringBuilder();
	protected boolean initialized;
	protected double version = 4.0D;
	protected String serviceTitle;
	protected String indent1 = "  ";
	protected String indent2 = "    ";
	protected String indent3 = "      ";
	private boolean typeSent;

	public void setVersion(double version)
	{
		this.version = version;
	}

	public void setServiceTitle(String serviceTitle)
	{
		this.serviceTitle = serviceTitle;
	}

	/**
	 * Ends the document.
	 */
	public abstract void writeDocument(RequestContext context) throws JsonException;

	/**
	 * Writes one entry of the document.
	 */
	public abstract void writeEntry(RequestContext context, PropertyMap entry) throws JsonException;

	protected abstract String getContentType(RequestContext context) throws JsonException;

	/**
	 * Hands what was written since the last flush to the run, and to the current response (with
	 * the content type, the first time).
	 */
	protected void flush(RequestContext context) throws JsonException
	{
		String text = output.toString();
		output.setLength(0);
		context.print(text);
		ResponseHandle response = ResponseFactory.current();
		if (response != null)
		{
			if (!typeSent)
			{
				response.getOutput().setHeader("Content-Type", getContentType(context));
				typeSent = true;
			}
			byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			try
			{
				response.getOutput().write(bytes, 0, bytes.length);
			}
			catch (java.io.IOException e)
			{
				throw new JsonException("odata:write", "Could not write the response: " + EncodingException.describe(e));
			}
		}
	}
}
