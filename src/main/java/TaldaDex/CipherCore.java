package TaldaDex;

/**
 * DES on one 8-byte block for KeyedBlockCipher: expandKey gives the 32-word encryption schedule
 * of an 8-byte key, encryptBlock encrypts and decryptBlock decrypts with it.
 */
final class CipherCore {
	private CipherCore() {
	}

	static int[] expandKey(byte[] key) {
		int[] schedule = new int[32];
		DesKeySchedule.expand(key, 0, schedule);
		return schedule;
	}

	static void encryptBlock(byte[] block, int[] schedule) {
		DesKeySchedule.encrypt(block, schedule);
	}

	static void decryptBlock(byte[] block, int[] schedule) {
		DesKeySchedule.decrypt(block, schedule);
	}
}
