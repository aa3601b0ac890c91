package TaldaDex;

/**
 * Base of the symmetric algorithm specs: legal key and block sizes, the key and IV in use, the
 * cipher mode and padding (numbered as in the SymmetricCipher component), and the transforms that
 * encrypt or decrypt with them. A key or IV that was never set is generated on first use.
 */
public abstract class SymmetricAlgorithm {
	protected SizeRange[] legalKeySizes = null;
	protected SizeRange[] legalBlockSizes = null;
	protected int blockSize = 0;
	protected int feedbackSize = 0;
	protected int keySize = 0;
	protected int mode = 0;
	protected int padding = 0;
	protected byte[] key = null;
	protected byte[] iv = null;

	public abstract void generateKey() throws QueryException;

	public abstract void generateIv() throws QueryException;

	public abstract CryptoTransform createEncryptor(byte[] key, byte[] iv) throws QueryException;

	public abstract CryptoTransform createDecryptor(byte[] key, byte[] iv) throws QueryException;

	public CryptoTransform createEncryptor() throws QueryException {
		return createEncryptor(getKey(), getIv());
	}

	public CryptoTransform createDecryptor() throws QueryException {
		return createDecryptor(getKey(), getIv());
	}

	public byte[] getKey() throws QueryException {
		if (key == null)
			generateKey();
		return (byte[]) key.clone();
	}

	public void setKey(byte[] value) throws QueryException {
		if (value == null)
			throw new NullParameterException("key");
		if (!SizeRange.anyContains(legalKeySizes, value.length * 8))
			throw new QueryException("Specified key is not a valid size for this algorithm.");
		key = (byte[]) value.clone();
		keySize = value.length * 8;
	}

	public byte[] getIv() throws QueryException {
		if (iv == null)
			generateIv();
		return (byte[]) iv.clone();
	}

	public void setIv(byte[] value) throws QueryException {
		if (value == null)
			throw new NullParameterException("iv");
		if (value.length * 8 != blockSize)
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
