package TaldaDex;

/**
 * Encrypts with Triple-DES for AesCipherSpec2.
 */
class KeyedEncryptor extends KeyedBlockCipher2 {
	KeyedEncryptor(byte[] key, byte[] iv, int mode, int padding) {
		super(key, iv, mode, padding, BlockCipherBase.ENCRYPT);
	}
}
