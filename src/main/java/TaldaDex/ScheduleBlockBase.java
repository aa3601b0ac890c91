package TaldaDex;

/**
 * Block-step base of KeyScheduleBlockCipher, whose block step (encryptBlock, on block) only
 * encrypts: it runs in the feedback modes (CFB, OFB), which decrypt with the forward cipher too,
 * and encrypts in ECB and CBC. direction is ENCRYPT or DECRYPT.
 */
abstract class ScheduleBlockBase extends ModeTransform {
	static final int DECRYPT = 0;
	static final int ENCRYPT = 1;

	protected boolean hasIv = false;
	protected boolean usePadding = false;

	protected ScheduleBlockBase(byte[] iv, int blockSize, int keySize, int cipherMode, int padding, int direction) {
		super(iv, blockSize, cipherMode, padding, direction == ENCRYPT);
	}

	protected abstract void encryptBlock() throws Exception;

	@Override
	protected void runBlock(boolean forward) throws Exception {
		if (!forward)
			throw new QueryException("This cipher only encrypts blocks: decrypt in CFB or OFB mode.");
		encryptBlock();
	}
}
