package TaldaDex;

import java.io.UnsupportedEncodingException;

/**
 * Byte helpers of the SymmetricCipher component: a part of an array, and text as bytes.
 */
final class ByteCodec3 {
	private ByteCodec3() {
	}

	static byte[] subArray(byte[] value, int offset, int count) {
		if (value == null)
			throw new NullParameterException("value");
		if (offset < 0 || count < 0 || offset + count > value.length)
			throw new DerException("Offset and count are out of the bounds of the array.");
		byte[] part = new byte[count];
		System.arraycopy(value, offset, part, 0, count);
		return part;
	}

	static byte[] toBytes(String value, String encoding) {
		if (value == null)
			return null;
		try {
			return value.getBytes(encoding == null || encoding.length() == 0 ? "UTF-8" : encoding);
		} catch (UnsupportedEncodingException e) {
			throw new DerException("Unsupported encoding: " + encoding);
		}
	}
}
