package TaldaDex;

import java.util.Base64;

/**
 * File and content helpers of script runs.
 */
public final class FileHelper
{
	private FileHelper()
	{
	}

	/**
	 * The absolute path of a file a script names, relative ones taken from the run's root path.
	 */
	public static String resolvePath(RequestContext context, String path)
	{
		return ScriptUtils.resolvePath(context, path);
	}

	public static byte[] decodeBase64(String value) throws JsonException
	{
		try
		{
			return Base64.getMimeDecoder().decode(value == null ? "" : value);
		}
		catch (IllegalArgumentException e)
		{
			throw new JsonException("rsb:base64", "The value is not valid base64: " + e.getMessage());
		}
	}
}
