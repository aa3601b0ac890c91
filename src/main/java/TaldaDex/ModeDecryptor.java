package TaldaDex;

/**
 * Decrypts with IDEA (128-bit key, 64-bit block; BouncyCastle's IDEA) for AesParamsEngine; macLength is the feedback
 * size (8 bits selects the 8-bit CFB and OFB modes).
 */
class ModeDecryptor extends JceBlockEngine {
	ModeDecryptor(byte[] key, byte[] iv, int mode, int padding, int macLength, int tagBits) throws QueryException {
		super("IDEA", 8, key, iv, withFeedback(mode, macLength), padding, false);
	}
}
