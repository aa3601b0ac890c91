/*
 * Describes a block cipher with a 64-bit block and feedback size and a 128-bit default key. It
 * creates BlockEncryptor4 and BlockDecryptor4 transforms, and runs parity adjustment over each key
 * it is given.
 */
package TaldaDex;

public class BlockCipherSpec4 extends BlockCipherSpecBase {
	// Constructor
	public BlockCipherSpec4() {
		legalKeySizes = new SizeRange[1];
		// Reading the range as 128 to 192 in steps of 64, the only legal key sizes are 128 and 192
		// bits.
		legalKeySizes[0] = new SizeRange(128, 192, 64);

		keySize = 128;
		blockSize = 64;
		feedbackSize = 64;
	}

	// These are the methods that perform encryption and decryption.    
    @Override
    public CryptoTransform createEncryptor(byte[] key, byte[] initVector) throws QueryException {
		return new BlockEncryptor4(key, initVector, cipherMode, padding, feedbackSize);
	}// createEncryptor
    
    @Override
    public CryptoTransform createDecryptor(byte[] key, byte[] initVector) throws QueryException {
		return new BlockDecryptor4(key, initVector, cipherMode, padding, feedbackSize);
	}// createDecryptor

	@Override
	public void setKey(byte[] key) throws QueryException {
		super.setKey(key);
		
		// After the base setKey stores the key in keyBytes, each 8-byte group goes through
		// fixParity: offsets 0 and 8 for a 16-byte key, plus offset 16 for a 24-byte key.
		fixParity(keyBytes,  0);
		fixParity(keyBytes,  8);
		if (keyBytes.length == 24){
			fixParity(keyBytes,  16);

		}
	}	
}
