package TaldaDex;

public class BlowfishCipherSpec extends CipherSpecBase {
	// Constructor
	public BlowfishCipherSpec() {
		legalKeySizes = new SizeRange[1];
		// Key sizes run from 1 to 448 bits, and blocks are fixed at 64 bits.
		legalKeySizes[0] = new SizeRange(1, 448, 1);

		legalBlockSizes = new SizeRange[1];
		legalBlockSizes[0] = new SizeRange(64, 64, 0);

		blockSize = 64;
		ivSize = 64;
		keySize = 128;
		
		padding = 1;
		cipherMode = 1;
	}

	// These are the methods that perform encryption and decryption.    
	@Override
	public BlockTransform createEncryptor( byte[] key, byte[] initVector) throws QueryException {
		return new BlowfishEncryptor(key, initVector, padding, cipherMode);
	}
	@Override
	public BlockTransform createDecryptor(byte[] key, byte[] initVector) throws QueryException {
		return new BlowfishDecryptor(key, initVector, padding, cipherMode);
	}

	// Generates the appropriate length key value.
	@Override
	public void generateKey() throws QueryException{	
		// The default 128-bit key size gives a 16-byte random key.
		setKey(RandomBytes.next(keySize / 8));
	}

	// Generates the appropriate length IV value.
	@Override
	public void generateIv() throws QueryException{		
		// The 64-bit IV size gives an 8-byte random IV.
		setIv(RandomBytes.next(ivSize / 8));
	}

	@Override
	public void setKey(byte[] key) throws QueryException {
		super.setKey(key);
	}
}
