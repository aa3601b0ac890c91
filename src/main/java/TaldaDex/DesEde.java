package TaldaDex;

/**
 * Triple-DES (EDE) on one 8-byte block from three DES encryption schedules: encrypt with the
 * first, decrypt with the second, encrypt with the third; decryption runs the other way.
 */
final class DesEde {
	private DesEde() {
	}

	static void encryptBlock(byte[] block, int[] k1, int[] k2, int[] k3) {
		DesKeySchedule.encrypt(block, k1);
		DesKeySchedule.decrypt(block, k2);
		DesKeySchedule.encrypt(block, k3);
	}

	static void decryptBlock(byte[] block, int[] k1, int[] k2, int[] k3) {
		DesKeySchedule.decrypt(block, k3);
		DesKeySchedule.encrypt(block, k2);
		DesKeySchedule.decrypt(block, k1);
	}
}
