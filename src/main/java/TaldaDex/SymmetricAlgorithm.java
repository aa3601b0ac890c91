package TaldaDex;

/**
 * Base of the symmetric algorithm specs: legal key and block sizes, and the transforms that
 * encrypt or decrypt with the key and IV in use; the key, IV, mode and padding are kept by
 * CipherKeySettings (a key or IV that was never set is generated on first use).
 */
public abstract class SymmetricAlgorithm extends CipherKeySettings {
	protected SizeRange[] legalKeySizes = null;
	protected SizeRange[] legalBlockSizes = null;
	protected int feedbackSize = 0;

	public abstract CryptoTransform createEncryptor(byte[] key, byte[] iv) throws QueryException;

	public abstract CryptoTransform createDecryptor(byte[] key, byte[] iv) throws QueryException;

	public CryptoTransform createEncryptor() throws QueryException {
		return createEncryptor(getKey(), getIv());
	}

	public CryptoTransform createDecryptor() throws QueryException {
		return createDecryptor(getKey(), getIv());
	}

	public void setKey(byte[] value) throws QueryException {
		storeKey(value, legalKeySizes);
	}

	public void setIv(byte[] value) throws QueryException {
		storeIv(value, blockSize);
	}
}
