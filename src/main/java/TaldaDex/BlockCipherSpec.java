package TaldaDex;

/**
 * Spec base of the DES-family ciphers as AesCipherSpec2 knows it: legal key sizes in keySizes,
 * the default key size in defaultKeySize, the key also in keyData, and adjustParity for the
 * 8-byte DES key parts.
 */
public abstract class BlockCipherSpec extends BlockCipherSpecBase {
	protected SizeRange[] keySizes = null;
	protected int defaultKeySize = 0;
	protected byte[] keyData = null;

	@Override
	public void setKey(byte[] value) throws QueryException {
		legalKeySizes = keySizes;
		super.setKey(value);
		keyData = key;
	}

	@Override
	public void generateKey() throws QueryException {
		if (keySize == 0)
			keySize = defaultKeySize;
		super.generateKey();
	}

	protected static void adjustParity(byte[] key, int offset) {
		fixParity(key, offset);
	}
}
