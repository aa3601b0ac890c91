package TaldaDex;

/**
 * SHA-256 engine whose starting words a subclass may replace after reset (state is the working
 * state of Sha256Digest), e.g. SHA-224. digestBits gives the length of the output.
 */
public class Sha2DigestBase extends Sha256Digest {
	protected int[] state;

	@Override
	public void reset() throws QueryException {
		state = hashState;
		super.reset();
	}

	protected void copyTo(Sha2DigestBase target) {
		copyInto(target);
		target.digestBits = this.digestBits;
	}
}
