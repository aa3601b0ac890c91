package TaldaDex;

/**
 * Spec base of the DES-family ciphers (64-bit blocks): the key is kept in keyBytes as well, the
 * cipher mode in cipherMode, and fixParity gives each byte of an 8-byte DES key odd parity.
 * Keys and IVs that were never set are random.
 */
public abstract class BlockCipherSpecBase extends SymmetricAlgorithm {
	protected int cipherMode = 0;
	protected byte[] keyBytes = null;

	protected BlockCipherSpecBase() {
		blockSize = 64;
		feedbackSize = 64;
	}

	@Override
	public void setKey(byte[] value) throws QueryException {
		super.setKey(value);
		keyBytes = key;
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
		cipherMode = mode;
	}

	@Override
	public void generateKey() throws QueryException {
		setKey(RandomBytes.next(keySize / 8));
	}

	@Override
	public void generateIv() throws QueryException {
		setIv(RandomBytes.next(blockSize / 8));
	}

	/**
	 * Sets the low bit of each of the 8 bytes at offset so that every byte has odd parity.
	 */
	protected static void fixParity(byte[] key, int offset) {
		for (int i = offset; i < offset + 8; i++) {
			int b = key[i] & 0xFE;
			key[i] = (byte) (b | ((Integer.bitCount(b) & 1) == 0 ? 1 : 0));
		}
	}
}
