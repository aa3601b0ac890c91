package TaldaDex;

import org.bouncycastle.crypto.engines.ChaChaEngine;

/**
 * ChaCha20 key stream (RFC 8439; the block function is BouncyCastle's ChaCha core). The state
 * holds the constants, a 16 or 32-byte key, the block counter and the nonce: a 12-byte nonce with
 * a 32-bit counter, or an 8-byte nonce with a 64-bit counter.
 */
final class KeyStreamGenerator {
	private static final int ROUNDS = 20;

	private KeyStreamGenerator() {
	}

	static void initState(int[] state, byte[] key, byte[] nonce, long counter) {
		if (key == null || (key.length != 16 && key.length != 32))
			throw new IllegalArgumentException("ChaCha20 key must be 16 or 32 bytes long.");
		if (nonce == null || (nonce.length != 8 && nonce.length != 12))
			throw new IllegalArgumentException("ChaCha20 nonce must be 8 or 12 bytes long.");
		byte[] constant = (key.length == 32 ? "expand 32-byte k" : "expand 16-byte k").getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		for (int i = 0; i < 4; i++)
			state[i] = le(constant, 4 * i);
		for (int i = 0; i < 8; i++)
			state[4 + i] = le(key, (4 * i) % key.length);
		state[12] = (int) counter;
		if (nonce.length == 12) {
			for (int i = 0; i < 3; i++)
				state[13 + i] = le(nonce, 4 * i);
		} else {
			state[13] = (int) (counter >>> 32);
			state[14] = le(nonce, 0);
			state[15] = le(nonce, 4);
		}
	}

	/**
	 * Fills block from the key stream at bufferPos, making the next 64-byte key-stream block (and
	 * counting the counter on) when bufferPos is 0.
	 */
	static void generate(byte[] block, int[] state, int[] workState, byte[] keyStream, int bufferPos) {
		if (bufferPos == 0) {
			ChaChaEngine.chachaCore(ROUNDS, state, workState);
			for (int i = 0; i < 16; i++) {
				int w = workState[i];
				keyStream[4 * i] = (byte) w;
				keyStream[4 * i + 1] = (byte) (w >>> 8);
				keyStream[4 * i + 2] = (byte) (w >>> 16);
				keyStream[4 * i + 3] = (byte) (w >>> 24);
			}
			if (++state[12] == 0)
				state[13]++;
		}
		System.arraycopy(keyStream, bufferPos, block, 0, block.length);
	}

	private static int le(byte[] b, int off) {
		return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | ((b[off + 3] & 0xFF) << 24);
	}
}
