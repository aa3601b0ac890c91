package TaldaDex;

/**
 * Base of the block ciphers that give only a block step (processBlock, on block), run in the
 * modes and paddings of ModeTransform. While a block is worked on, mode is 3 when it is encrypted
 * and 1 when it is decrypted. direction is ENCRYPT or DECRYPT.
 */
abstract class BlockTransform extends ModeTransform {
	static final int DECRYPT = 0;
	static final int ENCRYPT = 1;

	protected int mode = 3;
	protected boolean ready = false;
	protected boolean keyLoaded = false;

	protected BlockTransform(byte[] iv, int blockSize, int keySize, int cipherMode, int padding, int direction) {
		super(iv, blockSize, cipherMode, padding, direction == ENCRYPT);
	}

	protected abstract void processBlock() throws Exception;

	@Override
	protected void runBlock(boolean forward) throws Exception {
		mode = forward ? 3 : 1;
		processBlock();
	}
}
