package TaldaDex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Where a reader of the script engine takes its input from: text given directly (with the key it
 * is known by, if any), or a named stream.
 */
public class InputSourceBase
{
	private final String text;
	private final String key;
	private final String name;
	private final InputStream stream;

	public InputSourceBase()
	{
		this(null, null, null, null);
	}

	public InputSourceBase(String source)
	{
		this(source, null, null, null);
	}

	public InputSourceBase(String source, String key)
	{
		this(source, key, null, null);
	}

	public InputSourceBase(String name, InputStream stream)
	{
		this(null, null, name, stream);
	}

	private InputSourceBase(String text, String key, String name, InputStream stream)
	{
		this.text = text;
		this.key = key;
		this.name = name;
		this.stream = stream;
	}

	public String getKey()
	{
		return key;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The input as a stream: the stream given, or the text as UTF-8 bytes (empty when there is
	 * neither).
	 */
	public InputStream openStream()
	{
		if (stream != null)
			return stream;
		return new ByteArrayInputStream((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
	}
}
