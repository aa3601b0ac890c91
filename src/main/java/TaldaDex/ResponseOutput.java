package TaldaDex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The response a script run writes to (its "_response" variables): status, headers, a redirect
 * and the body. A buffered body is kept until flushed to the target stream; an unbuffered one is
 * written through at once.
 */
public class ResponseOutput
{
	private final OutputStream target;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
	private int statusCode = 200;
	private String statusDescription = "OK";
	private String redirectUrl;
	private boolean buffered = true;

	/**
	 * @param target where the body goes when flushed or unbuffered; null keeps it in memory
	 */
	public ResponseOutput(OutputStream target)
	{
		this.target = target;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}

	public String getStatusDescription()
	{
		return statusDescription;
	}

	public void setStatusDescription(String statusDescription)
	{
		this.statusDescription = statusDescription;
	}

	public void setHeader(String name, String value)
	{
		headers.put(name, value);
	}

	public String getHeader(String name)
	{
		for (Map.Entry<String, String> e : headers.entrySet())
		{
			if (e.getKey().equalsIgnoreCase(name))
				return e.getValue();
		}
		return null;
	}

	public String getRedirectUrl()
	{
		return redirectUrl;
	}

	/**
	 * Answers with a redirect (302) to the URL; what was written to the buffer is dropped.
	 */
	public void redirect(String url) throws IOException
	{
		if (url == null || url.isEmpty())
			throw new IOException("The redirect URL is empty.");
		redirectUrl = url;
		statusCode = 302;
		statusDescription = "Found";
		headers.put("Location", url);
		buffer.reset();
	}

	public boolean isBuffered()
	{
		return buffered;
	}

	/**
	 * Turning buffering off writes what is buffered to the target.
	 */
	public void setBuffered(boolean buffered) throws JsonException
	{
		this.buffered = buffered;
		if (!buffered)
		{
			try
			{
				flush();
			}
			catch (IOException e)
			{
				throw new JsonException("_response.buffer", "Could not write the response: " + EncodingException.describe(e));
			}
		}
	}

	public void write(byte[] bytes, int offset, int length) throws IOException
	{
		if (!buffered && target != null)
			target.write(bytes, offset, length);
		else
			buffer.write(bytes, offset, length);
	}

	public void writeFile(String path) throws IOException
	{
		byte[] bytes = Files.readAllBytes(Paths.get(path));
		write(bytes, 0, bytes.length);
	}

	/**
	 * Writes the buffered body to the target.
	 */
	public void flush() throws IOException
	{
		if (target != null)
		{
			buffer.writeTo(target);
			buffer.reset();
			target.flush();
		}
	}

	/**
	 * The body written so far and not yet flushed.
	 */
	public byte[] toByteArray()
	{
		return buffer.toByteArray();
	}
}
