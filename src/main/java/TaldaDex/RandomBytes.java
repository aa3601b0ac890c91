package TaldaDex;

import java.security.SecureRandom;

/**
 * Random bytes for keys, IVs and nonces, from SecureRandom. The callers know the call as next or
 * as generate.
 */
public final class RandomBytes {
	private static final SecureRandom RANDOM = new SecureRandom();

	private RandomBytes() {
	}

	public static byte[] next(int count) {
		byte[] b = new byte[count];
		RANDOM.nextBytes(b);
		return b;
	}

	public static byte[] generate(int count) {
		return next(count);
	}
}
