package TaldaDex;

/**
 * Decrypts with AES for AesCipherSpec.
 */
class AesDecryptor extends AesBlockEngine {
	AesDecryptor(byte[] key, byte[] iv, int mode, int padding, int feedbackSize) throws QueryException {
		super(key, iv, mode, padding, feedbackSize, false);
	}
}
