package TaldaDex;

/**
 * Decrypts with Triple-DES for AesCipherSpec2.
 */
class KeyedDecryptor extends KeyedBlockCipher2 {
	KeyedDecryptor(byte[] key, byte[] iv, int mode, int padding) {
		super(key, iv, mode, padding, BlockCipherBase.DECRYPT);
	}
}
