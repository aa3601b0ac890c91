package TaldaDex;

/**
 * Block-step base of the ciphers that only encrypt blocks (process, on block), such as
 * FrameDecoder: they run in the feedback modes (CFB, OFB), which decrypt with the forward cipher
 * too, and encrypt in ECB and CBC. direction is ENCRYPT or DECRYPT.
 */
abstract class ForwardBlockBase extends ModeTransform {
	static final int DECRYPT = 0;
	static final int ENCRYPT = 1;

	protected boolean initialized = false;
	protected boolean active = false;

	protected ForwardBlockBase(byte[] iv, int blockSize, int keySize, int cipherMode, int padding, int direction) {
		super(iv, blockSize, cipherMode, padding, direction == ENCRYPT);
	}

	protected abstract void process() throws Exception;

	@Override
	protected void runBlock(boolean forward) throws Exception {
		if (!forward)
			throw new QueryException("This cipher only encrypts blocks: decrypt in CFB or OFB mode.");
		process();
	}
}
