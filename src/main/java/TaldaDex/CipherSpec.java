package TaldaDex;

/**
 * Base of the cipher specs: legal key and block sizes, the key and IV in use, the
 * cipher mode and padding (numbered as in the SymmetricCipher component), and the transforms that
 * encrypt or decrypt with them. A key or IV that was never set is generated on first use.
 */
public abstract class CipherSpec {
	protected SizeRange[] keySizes = null;
	protected SizeRange[] blockSizes = null;
	protected int blockSize = 0;
	protected int ivSize = 0;
	protected int keySize = 0;
	protected int mode = 0;
	protected int padding = 0;
	protected byte[] key = null;
	protected byte[] iv = null;

	public abstract void generateKey() throws QueryException;

	public abstract void generateIv() throws QueryException;

	public abstract CipherEngine createEncryptor(byte[] key, byte[] iv) throws QueryException;

	public abstract CipherEngine createDecryptor(byte[] key, byte[] iv) throws QueryException;

	public CipherEngine createEncryptor() throws QueryException {
		return createEncryptor(getKey(), getIv());
	}

	public CipherEngine createDecryptor() throws QueryException {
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
		if (!SizeRange.anyContains(keySizes, value.length * 8))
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
		if (value.length * 8 != ivSize)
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
