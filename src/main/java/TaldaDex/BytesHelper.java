package TaldaDex;

import java.nio.charset.Charset;

/**
 * Byte helpers of the BlockCipher2 component: a part of an array, and text as bytes.
 */
final class BytesHelper {
	private BytesHelper() {
	}

	/** length bytes of value from startIndex on. */
	static byte[] copyOfRange(byte[] value, int startIndex, int length) {
		if (value == null)
			throw new NullParameterException("value");
		if (startIndex < 0 || length < 0 || startIndex + length > value.length)
			throw new DerException("Start index and length are out of the bounds of the array.");
		byte[] part = new byte[length];
		System.arraycopy(value, startIndex, part, 0, length);
		return part;
	}

	static byte[] toBytes(String value, Charset charset) {
		return value == null ? null : value.getBytes(charset);
	}
}
