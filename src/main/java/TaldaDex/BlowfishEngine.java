package TaldaDex;

import java.lang.reflect.Field;

/**
 * Blowfish on one 8-byte block from its key-dependent P-array (18 words) and four S-boxes. The
 * key schedule is BouncyCastle's: initKey keys a BouncyCastle Blowfish engine and takes its P-array
 * and S-boxes.
 */
final class BlowfishEngine {
	private BlowfishEngine() {
	}

	static void initKey(byte[] key, int[] p, int[] s0, int[] s1, int[] s2, int[] s3) {
		org.bouncycastle.crypto.engines.BlowfishEngine bc = new org.bouncycastle.crypto.engines.BlowfishEngine();
		bc.init(true, new org.bouncycastle.crypto.params.KeyParameter(key));
		copy(bc, "P", p);
		copy(bc, "S0", s0);
		copy(bc, "S1", s1);
		copy(bc, "S2", s2);
		copy(bc, "S3", s3);
	}

	private static void copy(Object engine, String name, int[] target) {
		try {
			Field f = engine.getClass().getDeclaredField(name);
			f.setAccessible(true);
			int[] source = (int[]) f.get(engine);
			System.arraycopy(source, 0, target, 0, target.length);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Blowfish key schedule is not available: " + e.getMessage());
		}
	}

	private static int f(int x, int[] s0, int[] s1, int[] s2, int[] s3) {
		return ((s0[x >>> 24] + s1[(x >>> 16) & 0xFF]) ^ s2[(x >>> 8) & 0xFF]) + s3[x & 0xFF];
	}

	static void encryptBlock(byte[] block, int[] p, int[] s0, int[] s1, int[] s2, int[] s3) {
		int l = word(block, 0) ^ p[0];
		int r = word(block, 4);
		for (int i = 1; i < 16; i += 2) {
			r ^= f(l, s0, s1, s2, s3) ^ p[i];
			l ^= f(r, s0, s1, s2, s3) ^ p[i + 1];
		}
		r ^= p[17];
		put(r, block, 0);
		put(l, block, 4);
	}

	static void decryptBlock(byte[] block, int[] p, int[] s0, int[] s1, int[] s2, int[] s3) {
		int l = word(block, 0) ^ p[17];
		int r = word(block, 4);
		for (int i = 16; i > 0; i -= 2) {
			r ^= f(l, s0, s1, s2, s3) ^ p[i];
			l ^= f(r, s0, s1, s2, s3) ^ p[i - 1];
		}
		r ^= p[0];
		put(r, block, 0);
		put(l, block, 4);
	}

	private static int word(byte[] b, int off) {
		return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
	}

	private static void put(int w, byte[] b, int off) {
		b[off] = (byte) (w >>> 24);
		b[off + 1] = (byte) (w >>> 16);
		b[off + 2] = (byte) (w >>> 8);
		b[off + 3] = (byte) w;
	}
}
