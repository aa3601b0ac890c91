package TaldaDex;

/**
 * AEAD algorithm base in the shape AesGcmCipher knows: legal key, block and nonce sizes, the tag
 * size, and encryptors and decryptors made from key, nonce and associated data (and the tag, to
 * decrypt). A nonce that was never set is generated when an encryptor is made.
 */
public abstract class AeadAlgorithm extends AeadCipher {
	protected SizeRange[] keySizes = null;
	protected SizeRange[] blockSizes = null;
	protected SizeRange[] nonceSizes = null;
	protected int keySize = 0;
	protected int feedbackSize = 0;
	protected int blockSize = 0;

	protected AeadAlgorithm() {
		// GCM tags: 96 to 128 bits in bytes, or 32 or 64 bits.
		tagLengthRanges = new SizeRange[] { new SizeRange(96, 128, 8), new SizeRange(32, 64, 32) };
	}

	public abstract void generateNonce() throws QueryException;

	public abstract AeadTransform createEncryptor(byte[] key, byte[] nonce, byte[] associatedData) throws QueryException;

	public abstract AeadTransform createDecryptor(byte[] key, byte[] nonce, byte[] associatedData, byte[] tag) throws QueryException;

	public void setTagSize(int bits) throws QueryException {
		setTagLength(bits);
	}

	public int getTagSize() {
		return getTagLength();
	}

	@Override
	public void setKey(byte[] key) throws QueryException {
		if (key != null && !SizeRange.anyContains(keySizes, key.length * 8))
			throw new QueryException("Specified key is not a valid size for this algorithm.");
		super.setKey(key);
		keySize = key.length * 8;
	}

	@Override
	public CryptoTransform createEncryptor() throws QueryException {
		if (getNonce().length == 0)
			generateNonce();
		return super.createEncryptor();
	}

	@Override
	public AeadTransform newCipher(byte[] key, byte[] associatedData, byte[] nonce) throws QueryException {
		return createEncryptor(key, nonce, associatedData);
	}

	@Override
	public AeadTransform newCipherWithTag(byte[] key, byte[] associatedData, byte[] nonce, byte[] tag) throws QueryException {
		return createDecryptor(key, nonce, associatedData, tag);
	}
}
