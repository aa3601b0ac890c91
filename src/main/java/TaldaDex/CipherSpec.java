package TaldaDex;

/**
 * Base of the cipher specs: legal key and block sizes, and the transforms that encrypt or
 * decrypt with the key and IV in use; the key, IV, mode and padding are kept by CipherKeySettings
 * (a key or IV that was never set is generated on first use).
 */
public abstract class CipherSpec extends CipherKeySettings {
	protected SizeRange[] keySizes = null;
	protected SizeRange[] blockSizes = null;
	protected int ivSize = 0;

	public abstract CipherEngine createEncryptor(byte[] key, byte[] iv) throws QueryException;

	public abstract CipherEngine createDecryptor(byte[] key, byte[] iv) throws QueryException;

	public CipherEngine createEncryptor() throws QueryException {
		return createEncryptor(getKey(), getIv());
	}

	public CipherEngine createDecryptor() throws QueryException {
		return createDecryptor(getKey(), getIv());
	}

	public void setKey(byte[] value) throws QueryException {
		storeKey(value, keySizes);
	}

	public void setIv(byte[] value) throws QueryException {
		storeIv(value, ivSize);
	}
}
