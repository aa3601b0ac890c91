package TaldaDex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Vector;

/**
 * File helpers of the script engine: resolving a script path, the source name scripts are known
 * by, and reading a script file.
 */
public final class ScriptUtils
{
	private ScriptUtils()
	{
	}

	public static boolean isEmpty(String s)
	{
		return s == null || s.isEmpty();
	}

	/**
	 * The absolute path of a script: a relative path is taken from the run's "rootpath"
	 * property, or from the working directory when there is no run or property.
	 */
	public static String resolvePath(RequestContext context, String path)
	{
		File f = new File(path);
		if (!f.isAbsolute() && context != null && context.getProperty("rootpath") != null)
			f = new File(String.valueOf(context.getProperty("rootpath")), path);
		return f.getAbsolutePath();
	}

	/**
	 * The name a script file is known by: its file name.
	 */
	public static String getSourceName(String path)
	{
		return path == null ? null : new File(path).getName();
	}

	public static String readFile(FlowContext context, String path, String encoding) throws JsonException
	{
		try
		{
			return new String(Files.readAllBytes(new File(path).toPath()), Charset.forName(encoding));
		}
		catch (IOException | RuntimeException e)
		{
			throw new JsonException("rsb:parse", "The file '" + path + "' could not be read: " + EncodingException.describe(e));
		}
	}

	/**
	 * The parts of a list separated by the separator (',' when null), trimmed, empty ones left
	 * out.
	 */
	public static Vector<String> split(String value, String separator)
	{
		Vector<String> parts = new Vector<String>();
		if (value == null)
			return parts;
		for (String part : value.split(java.util.regex.Pattern.quote(separator == null ? "," : separator)))
		{
			if (!part.trim().isEmpty())
				parts.add(part.trim());
		}
		return parts;
	}
}
