package TaldaDex;

/**
 * Base of the 8-byte block ciphers that give only a block step (transform, on block): runs them
 * in the modes and paddings of ModeTransform. While a block is worked on, mode is 1 when it is
 * encrypted and 3 when it is decrypted. direction is ENCRYPT or DECRYPT.
 */
abstract class BlockCipherBase extends ModeTransform {
	static final int DECRYPT = 0;
	static final int ENCRYPT = 1;

	protected int mode = 1;
	protected boolean keySet = false;
	protected boolean ready = false;

	protected BlockCipherBase(byte[] iv, int blockSize, int keySize, int cipherMode, int padding, int direction) {
		super(iv, blockSize, cipherMode, padding, direction == ENCRYPT);
	}

	protected abstract void transform() throws Exception;

	@Override
	protected void runBlock(boolean forward) throws Exception {
		if (!keySet || !ready)
			throw new QueryException("No key is set.");
		mode = forward ? 1 : 3;
		transform();
	}
}
