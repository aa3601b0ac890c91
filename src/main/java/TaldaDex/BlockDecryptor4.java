package TaldaDex;

/**
 * Decrypts with Triple-DES for BlockCipherSpec4 (a feedback size of 8 bits selects the 8-bit CFB and
 * OFB modes).
 */
class BlockDecryptor4 extends KeyedBlockCipher2 {
	BlockDecryptor4(byte[] key, byte[] iv, int cipherMode, int padding, int feedbackSize) {
		super(key, iv, ModeTransform.withFeedback(cipherMode, feedbackSize), padding, BlockCipherBase.DECRYPT);
	}
}
