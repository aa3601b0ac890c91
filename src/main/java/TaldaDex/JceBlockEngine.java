package TaldaDex;

/**
 * A block cipher of the JDK (or BouncyCastle) by name, in the component's modes and paddings.
 */
class JceBlockEngine extends ModeTransform {
	private final JceBlockCore core;

	JceBlockEngine(String algorithm, int blockSize, byte[] key, byte[] iv, int mode, int padding, boolean encrypting) throws QueryException {
		super(iv, blockSize, mode, padding, encrypting);
		core = new JceBlockCore(algorithm, key);
	}

	@Override
	protected void runBlock(boolean forward) throws Exception {
		if (forward)
			core.encrypt(block);
		else
			core.decrypt(block);
	}
}
