package TaldaDex;

/**
 * ChaCha20-Poly1305 (RFC 8439): 256-bit key, 96-bit nonce, 128-bit tag, done by the JDK's
 * ChaCha20-Poly1305.
 */
public class ChaCha20Poly1305Cipher extends AeadAlgorithm {
	public ChaCha20Poly1305Cipher() {
		keySizes = new SizeRange[] { new SizeRange(256, 256, 0) };
		nonceSizes = new SizeRange[] { new SizeRange(96, 96, 0) };
		tagLengthRanges = new SizeRange[] { new SizeRange(128, 128, 0) };
		keySize = 256;
		blockSize = 512;
		try {
			setTagSize(128);
		} catch (QueryException ignored) {
		}
	}

	@Override
	public void generateKey() throws QueryException {
		setKey(RandomBytes.next(keySize / 8));
	}

	@Override
	public void generateNonce() throws QueryException {
		setNonce(RandomBytes.next(12));
	}

	@Override
	public AeadTransform createEncryptor(byte[] key, byte[] nonce, byte[] associatedData) throws QueryException {
		return new JceAeadTransform("ChaCha20-Poly1305", key, nonce, associatedData, null, true);
	}

	@Override
	public AeadTransform createDecryptor(byte[] key, byte[] nonce, byte[] associatedData, byte[] tag) throws QueryException {
		return new JceAeadTransform("ChaCha20-Poly1305", key, nonce, associatedData, tag, false);
	}
}
