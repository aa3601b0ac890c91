package TaldaDex;

import org.bouncycastle.crypto.engines.DESEngine;

/**
 * DES key schedule and block function, both BouncyCastle's DES: expand turns the 8 key bytes at
 * an offset into the 32-word encryption schedule; a decryption schedule is the same round keys in
 * reverse order.
 */
final class DesKeySchedule {
	private DesKeySchedule() {
	}

	/** Gives access to BouncyCastle's DES key schedule and round function. */
	private static final class Des extends DESEngine {
		int[] schedule(byte[] key) {
			return generateWorkingKey(true, key);
		}

		void run(int[] schedule, byte[] block) {
			desFunc(schedule, block, 0, block, 0);
		}
	}

	private static final Des DES = new Des();

	static void expand(byte[] key, int offset, int[] schedule) {
		byte[] k = new byte[8];
		System.arraycopy(key, offset, k, 0, 8);
		System.arraycopy(DES.schedule(k), 0, schedule, 0, 32);
	}

	/** The round keys of an encryption schedule in reverse order, for decryption. */
	static int[] reverse(int[] schedule) {
		int[] r = new int[32];
		for (int i = 0; i < 16; i++) {
			r[2 * i] = schedule[30 - 2 * i];
			r[2 * i + 1] = schedule[31 - 2 * i];
		}
		return r;
	}

	static void encrypt(byte[] block, int[] schedule) {
		DES.run(schedule, block);
	}

	static void decrypt(byte[] block, int[] schedule) {
		DES.run(reverse(schedule), block);
	}
}
