package TaldaDex;

/**
 * What the two symmetric cipher spec bases (CipherSpec, SymmetricAlgorithm) share: block and key
 * size, cipher mode and padding (numbered as in the SymmetricCipher component), and the key and
 * IV in use. A key or IV that was never set is generated on first use; one that is set is checked
 * against the legal sizes its spec base gives.
 */
public abstract class CipherKeySettings {
	protected int blockSize = 0;
	protected int keySize = 0;
	protected int mode = 0;
	protected int padding = 0;
	protected byte[] key = null;
	protected byte[] iv = null;

	public abstract void generateKey() throws QueryException;

	public abstract void generateIv() throws QueryException;

	public byte[] getKey() throws QueryException {
		if (key == null)
			generateKey();
		return (byte[]) key.clone();
	}

	/**
	 * Sets the key when its size is one of legalSizes (in bits; null allows any size).
	 */
	protected void storeKey(byte[] value, SizeRange[] legalSizes) throws QueryException {
		if (value == null)
			throw new NullParameterException("key");
		if (!SizeRange.anyContains(legalSizes, value.length * 8))
			throw new QueryException("Specified key is not a valid size for this algorithm.");
		key = (byte[]) value.clone();
		keySize = value.length * 8;
	}

	public byte[] getIv() throws QueryException {
		if (iv == null)
			generateIv();
		return (byte[]) iv.clone();
	}

	/**
	 * Sets the IV when it has ivBits bits.
	 */
	protected void storeIv(byte[] value, int ivBits) throws QueryException {
		if (value == null)
			throw new NullParameterException("iv");
		if (value.length * 8 != ivBits)
			throw new QueryException("Specified initialization vector (IV) does not match the block size for this algorithm.");
		iv = (byte[]) value.clone();
	}

	public int getBlockSize() {
		return blockSize;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}
}
