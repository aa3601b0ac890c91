package TaldaDex;

/**
 * Base of the hash classes that keep their own state: reset starts a message, update feeds it,
 * digest finishes it into output (digestBits long). computeHash does all three.
 */
public abstract class DigestEngine implements Cloneable {
	/** Size of the hash in bits. */
	protected int digestBits = 0;
	/** The last hash produced by digest(). */
	protected byte[] output = null;

	public abstract void reset() throws QueryException;

	protected abstract void update(byte[] data, int offset, int length) throws QueryException;

	protected abstract byte[] digest() throws QueryException;

	public byte[] computeHash(byte[] data) throws QueryException {
		return computeHash(data, 0, data.length);
	}

	public byte[] computeHash(byte[] data, int offset, int length) throws QueryException {
		reset();
		update(data, offset, length);
		return (byte[]) digest().clone();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
