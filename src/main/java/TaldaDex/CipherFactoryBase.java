package TaldaDex;

/**
 * Cipher spec base in the shape AesParamsEngine knows: legal key and IV sizes in keySpecs and
 * ivSpecs, and the key, IV and tag (feedback) sizes in bits.
 */
public abstract class CipherFactoryBase extends CipherSpec {
	protected SizeRange[] keySpecs = null;
	protected SizeRange[] ivSpecs = null;
	protected int keyBits = 0;
	protected int ivBits = 0;
	protected int tagBits = 0;

	@Override
	public void setKey(byte[] value) throws QueryException {
		keySizes = keySpecs;
		keySize = keyBits;
		super.setKey(value);
		keyBits = keySize;
	}

	@Override
	public void setIv(byte[] value) throws QueryException {
		ivSize = ivBits;
		super.setIv(value);
	}
}
