package TaldaDex;

/**
 * Decrypts with Blowfish for BlowfishCipherSpec.
 */
class BlowfishDecryptor extends BlowfishCipher2 {
	BlowfishDecryptor(byte[] key, byte[] iv, int padding, int cipherMode) {
		super(key, iv, cipherMode, padding, BlockTransform.DECRYPT);
	}
}
