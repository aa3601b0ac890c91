package TaldaDex;

/**
 * Spec base in the shape BlowfishCipherSpec knows: legal key and block sizes, IV size, and the
 * cipher mode kept in cipherMode.
 */
public abstract class CipherSpecBase extends SymmetricAlgorithm {
	protected int cipherMode = 0;
	protected int ivSize = 0;

	@Override
	public abstract BlockTransform createEncryptor(byte[] key, byte[] iv) throws QueryException;

	@Override
	public abstract BlockTransform createDecryptor(byte[] key, byte[] iv) throws QueryException;

	@Override
	public BlockTransform createEncryptor() throws QueryException {
		return createEncryptor(getKey(), getIv());
	}

	@Override
	public BlockTransform createDecryptor() throws QueryException {
		return createDecryptor(getKey(), getIv());
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
		cipherMode = mode;
	}
}
