package TaldaDex;

/**
 * Encrypts with AES for AesCipherSpec3.
 */
class AesEncryptEngine extends AesBlockEngine {
	AesEncryptEngine(byte[] key, byte[] iv, int mode, int padding, int blockSize) throws QueryException {
		super(key, iv, mode, padding, 128, true);
	}
}
