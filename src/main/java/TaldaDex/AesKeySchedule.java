package TaldaDex;

/**
 * AES key expansion (FIPS-197): a 16, 24 or 32-byte key gives 4 * (rounds + 1) big-endian round-key
 * words, whose first words are the key itself. The inverse table gets the same round keys in
 * reverse round order. Returns the number of rounds (10, 12 or 14).
 */
final class AesKeySchedule {
	private static final int[] SBOX = new int[256];

	static {
		// S-box: multiplicative inverse in GF(2^8), then the affine transform.
		int p = 1, q = 1;
		do {
			p = p ^ ((p << 1) & 0xFF) ^ (((p & 0x80) != 0) ? 0x1B : 0);
			q ^= q << 1;
			q ^= q << 2;
			q ^= q << 4;
			q &= 0xFF;
			if ((q & 0x80) != 0)
				q ^= 0x09;
			int x = q ^ rotl8(q, 1) ^ rotl8(q, 2) ^ rotl8(q, 3) ^ rotl8(q, 4);
			SBOX[p] = (x ^ 0x63) & 0xFF;
		} while (p != 1);
		SBOX[0] = 0x63;
	}

	private AesKeySchedule() {
	}

	private static int rotl8(int x, int s) {
		return ((x << s) | (x >>> (8 - s))) & 0xFF;
	}

	private static int subWord(int w) {
		return (SBOX[(w >>> 24) & 0xFF] << 24) | (SBOX[(w >>> 16) & 0xFF] << 16) | (SBOX[(w >>> 8) & 0xFF] << 8) | SBOX[w & 0xFF];
	}

	static int expand(byte[] key, int[] schedule, int[] inverse) throws QueryException {
		if (key == null || (key.length != 16 && key.length != 24 && key.length != 32))
			throw new QueryException("AES key must be 16, 24 or 32 bytes long.");
		int nk = key.length / 4;
		int rounds = nk + 6;
		int words = 4 * (rounds + 1);
		for (int i = 0; i < nk; i++)
			schedule[i] = ((key[4 * i] & 0xFF) << 24) | ((key[4 * i + 1] & 0xFF) << 16) | ((key[4 * i + 2] & 0xFF) << 8) | (key[4 * i + 3] & 0xFF);
		int rcon = 1;
		for (int i = nk; i < words; i++) {
			int t = schedule[i - 1];
			if (i % nk == 0) {
				t = subWord((t << 8) | (t >>> 24)) ^ (rcon << 24);
				rcon = (rcon << 1) ^ (((rcon & 0x80) != 0) ? 0x1B : 0);
			} else if (nk > 6 && i % nk == 4) {
				t = subWord(t);
			}
			schedule[i] = schedule[i - nk] ^ t;
		}
		for (int r = 0; r <= rounds; r++)
			System.arraycopy(schedule, 4 * (rounds - r), inverse, 4 * r, 4);
		return rounds;
	}

	/** The cipher key: the first rounds - 6 words of an expanded schedule. */
	static byte[] keyOf(int[] schedule, int rounds) {
		byte[] key = new byte[4 * (rounds - 6)];
		for (int i = 0; i < key.length; i++)
			key[i] = (byte) (schedule[i / 4] >>> (24 - 8 * (i % 4)));
		return key;
	}
}
