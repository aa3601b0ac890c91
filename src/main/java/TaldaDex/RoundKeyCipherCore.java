package TaldaDex;

/**
 * DES on one 8-byte block for RoundKeyBlockCipher: expandKey gives the 32-word encryption
 * schedule of the 8 key bytes at an offset, cipherBlock encrypts and invCipherBlock decrypts.
 */
final class RoundKeyCipherCore {
	private RoundKeyCipherCore() {
	}

	static void expandKey(byte[] key, int offset, int[] roundKeys) {
		DesKeySchedule.expand(key, offset, roundKeys);
	}

	static void cipherBlock(byte[] block, int[] roundKeys) {
		DesKeySchedule.encrypt(block, roundKeys);
	}

	static void invCipherBlock(byte[] block, int[] roundKeys) {
		DesKeySchedule.decrypt(block, roundKeys);
	}
}
