package TaldaDex;

/**
 * Block-step base of BlowfishCipher2: while a block is worked on, operation is 1 when it is
 * encrypted and 3 when it is decrypted. _isEncode and _isDecode tell that the key schedule for
 * each direction is there.
 */
abstract class BlockCipherMode2 extends BlockTransform {
	protected int operation = 1;
	protected boolean _isEncode = false;
	protected boolean _isDecode = false;

	protected BlockCipherMode2(byte[] iv, int blockSize, int keySize, int cipherMode, int padding, int direction) {
		super(iv, blockSize, keySize, cipherMode, padding, direction);
	}

	@Override
	protected void runBlock(boolean forward) throws Exception {
		if (forward ? !_isEncode : !_isDecode)
			throw new QueryException("No key is set.");
		operation = forward ? 1 : 3;
		processBlock();
	}
}
