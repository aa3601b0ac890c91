package TaldaDex;

/**
 * Random bytes for AesCipherFactory (RandomBytes under the name it knows).
 */
final class SecureRandomUtil {
	private SecureRandomUtil() {
	}

	static byte[] nextBytes(int count) {
		return RandomBytes.next(count);
	}
}
