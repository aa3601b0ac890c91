package TaldaDex;

/**
 * Decrypts with AES for AesCipherSpec3.
 */
class AesDecryptEngine extends AesBlockEngine {
	AesDecryptEngine(byte[] key, byte[] iv, int mode, int padding, int blockSize) throws QueryException {
		super(key, iv, mode, padding, 128, false);
	}
}
