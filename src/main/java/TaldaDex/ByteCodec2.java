package TaldaDex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Text and byte helpers of the SASL/HTTP authenticators. An empty charset name means ISO-8859-1,
 * the charset of a DIGEST-MD5 exchange that names none.
 */
final class ByteCodec2
{
	private ByteCodec2()
	{
	}

	static Charset charset(String name)
	{
		return name == null || name.length() == 0 ? StandardCharsets.ISO_8859_1 : Charset.forName(name);
	}

	public static byte[] stringToBytes(String text, String charset)
	{
		return text.getBytes(charset(charset));
	}

	public static String bytesToString(byte[] bytes, String charset)
	{
		return new String(bytes, charset(charset));
	}

	/**
	 * The parts of text between separators, trimmed when trim is set.
	 */
	public static String[] split(String text, String separator, boolean trim)
	{
		List<String> parts = new ArrayList<String>();
		int start = 0;
		while (true)
		{
			int end = text.indexOf(separator, start);
			String part = end < 0 ? text.substring(start) : text.substring(start, end);
			parts.add(trim ? part.trim() : part);
			if (end < 0)
				break;
			start = end + separator.length();
		}
		return parts.toArray(new String[0]);
	}

	/**
	 * The low length bytes of value, high-order byte first.
	 */
	public static byte[] longToBytes(long value, int length)
	{
		byte[] out = new byte[length];
		for (int i = 0; i < length; i++)
			out[length - 1 - i] = (byte) (value >>> (8 * i));
		return out;
	}
}
