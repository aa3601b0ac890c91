package TaldaDex;

/**
 * Encrypts with AES for AesCipherSpec.
 */
class AesEncryptor extends AesBlockEngine {
	AesEncryptor(byte[] key, byte[] iv, int mode, int padding, int feedbackSize) throws QueryException {
		super(key, iv, mode, padding, feedbackSize, true);
	}
}
