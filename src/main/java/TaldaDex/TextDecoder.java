package TaldaDex;

import java.nio.charset.StandardCharsets;

/**
 * Decodes UTF-8 bytes, such as BSON element names, to text.
 */
final class TextDecoder
{
	public String decode(byte[] data, int offset, int length)
	{
		return new String(data, offset, length, StandardCharsets.UTF_8);
	}
}
