package TaldaDex;

/**
 * Decrypting AEAD transform; reset takes a new nonce, associated data, expected tag and tag size.
 */
abstract class BlockDecryptTransform extends AeadBlockTransform {
	protected BlockDecryptTransform(byte[] iv, int inputBlockSize, int outputBlockSize, int mode, int padding, int blockSizeBits) {
		super(iv, inputBlockSize, outputBlockSize);
	}

	public abstract void reset(byte[] nonce, byte[] associatedData, byte[] tag, int tagBits);
}
