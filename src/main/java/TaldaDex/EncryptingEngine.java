package TaldaDex;

/**
 * Encrypts with IDEA (128-bit key, 64-bit block; BouncyCastle's IDEA) for AesCipherFactory; tagSize is the feedback
 * size (8 bits selects the 8-bit CFB and OFB modes).
 */
class EncryptingEngine extends JceBlockEngine {
	EncryptingEngine(byte[] key, byte[] iv, int mode, int padding, int tagSize, int flags, int blockSize) throws QueryException {
		super("IDEA", 8, key, iv, withFeedback(mode, tagSize), padding, true);
	}
}
