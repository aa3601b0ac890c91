package TaldaDex;

import java.lang.reflect.Field;

/**
 * Twofish on one 16-byte block from its 40 round keys and the 1024-entry key-dependent S-box
 * table (S-boxes combined with the MDS matrix). The key schedule is BouncyCastle's: expandKey keys
 * a BouncyCastle Twofish engine and takes its round keys and table; the rounds follow
 * BouncyCastle's Twofish on them.
 */
final class TwofishCore {
	private TwofishCore() {
	}

	static void expandKey(byte[] key, int[] roundKeys, int[] tables) {
		org.bouncycastle.crypto.engines.TwofishEngine bc = new org.bouncycastle.crypto.engines.TwofishEngine();
		bc.init(true, new org.bouncycastle.crypto.params.KeyParameter(key));
		copy(bc, "gSubKeys", roundKeys);
		copy(bc, "gSBox", tables);
	}

	private static void copy(Object engine, String name, int[] target) {
		try {
			Field f = engine.getClass().getDeclaredField(name);
			f.setAccessible(true);
			int[] source = (int[]) f.get(engine);
			System.arraycopy(source, 0, target, 0, target.length);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Twofish key schedule is not available: " + e.getMessage());
		}
	}

	private static int fe0(int x, int[] s) {
		return s[2 * (x & 0xFF)] ^ s[1 + 2 * ((x >>> 8) & 0xFF)] ^ s[0x200 + 2 * ((x >>> 16) & 0xFF)] ^ s[0x201 + 2 * ((x >>> 24) & 0xFF)];
	}

	private static int fe3(int x, int[] s) {
		return s[2 * ((x >>> 24) & 0xFF)] ^ s[1 + 2 * (x & 0xFF)] ^ s[0x200 + 2 * ((x >>> 8) & 0xFF)] ^ s[0x201 + 2 * ((x >>> 16) & 0xFF)];
	}

	static void encryptBlock(byte[] block, int[] k, int[] s) {
		int x0 = le(block, 0) ^ k[0], x1 = le(block, 4) ^ k[1], x2 = le(block, 8) ^ k[2], x3 = le(block, 12) ^ k[3];
		int n = 8;
		for (int r = 0; r < 16; r += 2) {
			int t0 = fe0(x0, s), t1 = fe3(x1, s);
			x2 ^= t0 + t1 + k[n++];
			x2 = x2 >>> 1 | x2 << 31;
			x3 = (x3 << 1 | x3 >>> 31) ^ (t0 + 2 * t1 + k[n++]);
			t0 = fe0(x2, s);
			t1 = fe3(x3, s);
			x0 ^= t0 + t1 + k[n++];
			x0 = x0 >>> 1 | x0 << 31;
			x1 = (x1 << 1 | x1 >>> 31) ^ (t0 + 2 * t1 + k[n++]);
		}
		put(x2 ^ k[4], block, 0);
		put(x3 ^ k[5], block, 4);
		put(x0 ^ k[6], block, 8);
		put(x1 ^ k[7], block, 12);
	}

	static void decryptBlock(byte[] block, int[] k, int[] s) {
		int x2 = le(block, 0) ^ k[4], x3 = le(block, 4) ^ k[5], x0 = le(block, 8) ^ k[6], x1 = le(block, 12) ^ k[7];
		int n = 39;
		for (int r = 0; r < 16; r += 2) {
			int t0 = fe0(x2, s), t1 = fe3(x3, s);
			x1 ^= t0 + 2 * t1 + k[n--];
			x0 = (x0 << 1 | x0 >>> 31) ^ (t0 + t1 + k[n--]);
			x1 = x1 >>> 1 | x1 << 31;
			t0 = fe0(x0, s);
			t1 = fe3(x1, s);
			x3 ^= t0 + 2 * t1 + k[n--];
			x2 = (x2 << 1 | x2 >>> 31) ^ (t0 + t1 + k[n--]);
			x3 = x3 >>> 1 | x3 << 31;
		}
		put(x0 ^ k[0], block, 0);
		put(x1 ^ k[1], block, 4);
		put(x2 ^ k[2], block, 8);
		put(x3 ^ k[3], block, 12);
	}

	private static int le(byte[] b, int off) {
		return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | ((b[off + 3] & 0xFF) << 24);
	}

	private static void put(int w, byte[] b, int off) {
		b[off] = (byte) w;
		b[off + 1] = (byte) (w >>> 8);
		b[off + 2] = (byte) (w >>> 16);
		b[off + 3] = (byte) (w >>> 24);
	}
}
