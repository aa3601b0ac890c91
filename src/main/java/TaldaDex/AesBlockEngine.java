package TaldaDex;

/**
 * AES in the component's modes and paddings; the block cipher is the JDK's AES.
 */
class AesBlockEngine extends ModeTransform {
	private final JceBlockCore core;

	AesBlockEngine(byte[] key, byte[] iv, int mode, int padding, int feedbackBits, boolean encrypting) throws QueryException {
		super(iv, 16, withFeedback(mode, feedbackBits), padding, encrypting);
		core = new JceBlockCore("AES", key);
	}

	@Override
	protected void runBlock(boolean forward) throws Exception {
		if (forward)
			core.encrypt(block);
		else
			core.decrypt(block);
	}
}
