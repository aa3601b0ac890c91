package TaldaDex;

/**
 * Encrypts with IDEA (128-bit key, 64-bit block; BouncyCastle's IDEA) for AesParamsEngine; macLength is the feedback
 * size (8 bits selects the 8-bit CFB and OFB modes).
 */
class ModeEncryptor extends JceBlockEngine {
	ModeEncryptor(byte[] key, byte[] iv, int mode, int padding, int macLength, int tagBits) throws QueryException {
		super("IDEA", 8, key, iv, withFeedback(mode, macLength), padding, true);
	}
}
