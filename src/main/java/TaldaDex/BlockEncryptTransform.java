package TaldaDex;

/**
 * Encrypting AEAD transform; reset takes a new nonce, associated data and tag size.
 */
abstract class BlockEncryptTransform extends AeadBlockTransform {
	protected BlockEncryptTransform(byte[] iv, int inputBlockSize, int outputBlockSize, int mode, int padding, int blockSizeBits) {
		super(iv, inputBlockSize, outputBlockSize);
	}

	public abstract void reset(byte[] nonce, byte[] associatedData, int tagBits);
}
