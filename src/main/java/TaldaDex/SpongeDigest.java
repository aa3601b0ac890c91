package TaldaDex;

/**
 * SHA-3 digest set by hash length (bits) and rate (bytes); the sponge itself is KeccakDigest's.
 */
public class SpongeDigest extends KeccakDigest {
	protected int hashLength = 256;
	protected int rate = 136;

	@Override
	public void reset() throws QueryException {
		outputBits = hashLength;
		rateBytes = rate;
		super.reset();
	}

	protected void copyTo(SpongeDigest target) {
		target.hashLength = this.hashLength;
		target.rate = this.rate;
		copyStateTo(target);
	}
}
