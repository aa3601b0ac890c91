package TaldaDex;

/**
 * Encrypts with Blowfish for BlowfishCipherSpec.
 */
class BlowfishEncryptor extends BlowfishCipher2 {
	BlowfishEncryptor(byte[] key, byte[] iv, int padding, int cipherMode) {
		super(key, iv, cipherMode, padding, BlockTransform.ENCRYPT);
	}
}
