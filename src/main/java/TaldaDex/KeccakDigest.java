package TaldaDex;

import org.bouncycastle.crypto.digests.SHA3Digest;

/**
 * SHA-3 digest of outputBits bits (224, 256, 384 or 512) with a sponge rate of rateBytes, which
 * for SHA-3 is 200 - 2 * outputBits / 8. The sponge is BouncyCastle's SHA3Digest.
 */
public class KeccakDigest extends DigestEngine {
	protected int outputBits = 256;
	protected int rateBytes = 136;
	private SHA3Digest sponge = null;

	@Override
	public void reset() throws QueryException {
		if (rateBytes != 200 - outputBits / 4)
			throw new QueryException("Rate " + rateBytes + " does not fit a " + outputBits + "-bit SHA-3 digest.");
		try {
			sponge = new SHA3Digest(outputBits);
		} catch (IllegalArgumentException e) {
			throw new QueryException("SHA-3 digest of " + outputBits + " bits is not supported.");
		}
		digestBits = outputBits;
	}

	@Override
	protected void update(byte[] data, int offset, int length) {
		if (data == null)
			throw new NullParameterException("data");
		sponge.update(data, offset, length);
	}

	@Override
	protected byte[] digest() {
		output = new byte[outputBits / 8];
		sponge.doFinal(output, 0);
		return output;
	}

	protected void copyStateTo(KeccakDigest target) {
		target.outputBits = this.outputBits;
		target.rateBytes = this.rateBytes;
		target.digestBits = this.digestBits;
		target.sponge = this.sponge == null ? null : new SHA3Digest(this.sponge);
	}
}
