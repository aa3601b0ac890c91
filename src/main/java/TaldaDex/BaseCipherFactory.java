package TaldaDex;

/**
 * Cipher spec base in the shape AesCipherFactory knows: the CipherSpec settings plus the legal IV
 * sizes.
 */
public abstract class BaseCipherFactory extends CipherSpec {
	protected SizeRange[] ivSizes = null;
}
