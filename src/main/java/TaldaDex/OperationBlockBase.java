package TaldaDex;

/**
 * Block-step base of BlockCipherMode, set by an operation code and a padding: 1 encrypts in ECB,
 * 2 encrypts in CBC, 3 decrypts in ECB, 4 decrypts in CBC (mode holds the code); the modes and
 * paddings are those of ModeTransform. initialized and keyScheduled tell that IV and key are set.
 */
abstract class OperationBlockBase extends ModeTransform {
	static final int ENCRYPT_ECB = 1;
	static final int ENCRYPT_CBC = 2;
	static final int DECRYPT_ECB = 3;
	static final int DECRYPT_CBC = 4;

	protected final int mode;
	protected boolean initialized = false;
	protected boolean keyScheduled = false;

	protected OperationBlockBase(byte[] iv, int blockSize, int keySize, int operation, int padding) {
		super(iv, blockSize, (operation == ENCRYPT_ECB || operation == DECRYPT_ECB) ? MODE_ECB : MODE_CBC, padding,
				operation == ENCRYPT_ECB || operation == ENCRYPT_CBC);
		this.mode = operation;
	}

	protected abstract void processBlock() throws Exception;

	@Override
	protected void runBlock(boolean forward) throws Exception {
		if (!keyScheduled)
			throw new QueryException("No key is set.");
		processBlock();
	}
}
