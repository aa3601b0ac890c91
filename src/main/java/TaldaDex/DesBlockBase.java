package TaldaDex;

/**
 * Block-step base of KeyedBlockCipher: while a block is worked on, mode is 3 when it is encrypted
 * and 1 when it is decrypted; keyInitialized and ivInitialized tell that key and IV are set.
 */
abstract class DesBlockBase extends ModeTransform {
	static final int DECRYPT = 0;
	static final int ENCRYPT = 1;

	protected int mode = 3;
	protected boolean keyInitialized = false;
	protected boolean ivInitialized = false;

	protected DesBlockBase(byte[] iv, int blockSize, int keySize, int cipherMode, int padding, int direction) {
		super(iv, blockSize, cipherMode, padding, direction == ENCRYPT);
	}

	protected abstract void transform() throws Exception;

	@Override
	protected void runBlock(boolean forward) throws Exception {
		if (!keyInitialized)
			throw new QueryException("No key is set.");
		mode = forward ? 3 : 1;
		transform();
	}
}
