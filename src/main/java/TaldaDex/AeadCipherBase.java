package TaldaDex;

/**
 * Base of the authenticated (AEAD) ciphers: the key, the associated data, and the transforms that
 * encrypt or decrypt with them.
 */
public abstract class AeadCipherBase {
	protected byte[] key = null;
	protected byte[] associatedData = new byte[0];

	public abstract void generateKey() throws QueryException;

	public abstract CryptoTransform createEncryptor() throws QueryException;

	public abstract CryptoTransform createDecryptor() throws QueryException;

	public abstract CryptoTransform createEncryptorFor(byte[] key, byte[] associatedData) throws QueryException;

	public abstract CryptoTransform createDecryptorFor(byte[] key, byte[] associatedData) throws QueryException;

	public byte[] getKey() {
		return key == null ? null : (byte[]) key.clone();
	}

	public void setKey(byte[] key) throws QueryException {
		if (key == null)
			throw new NullParameterException("key");
		this.key = (byte[]) key.clone();
	}

	public byte[] getAssociatedData() {
		return associatedData;
	}

	public void setAssociatedData(byte[] data) {
		associatedData = data == null ? new byte[0] : (byte[]) data.clone();
	}
}
