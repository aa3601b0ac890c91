package TaldaDex;

/**
 * Encrypts with IDEA (128-bit key, 64-bit block; BouncyCastle's IDEA) for BlockCipherSpec2 (a feedback
 * size of 8 bits selects the 8-bit CFB and OFB modes).
 */
class BlockEncryptor extends JceBlockEngine {
	BlockEncryptor(byte[] key, byte[] iv, int mode, int padding, int feedbackSize) throws QueryException {
		super("IDEA", 8, key, iv, withFeedback(mode, feedbackSize), padding, true);
	}
}
