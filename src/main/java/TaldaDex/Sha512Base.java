package TaldaDex;

import org.bouncycastle.crypto.digests.SHA512Digest;

/**
 * SHA-512 engine: reset loads the SHA-512 starting words into state, which a subclass may replace
 * after reset, and the output is outputBits taken from the front of the final state (SHA-512/t). The compression is
 * BouncyCastle's SHA-512.
 */
public class Sha512Base extends DigestEngine {
	protected int outputBits = 512;
	protected long[] state = new long[8];
	private Core core = new Core();

	/** BouncyCastle's SHA-512 working on this object's state words. */
	private final class Core extends SHA512Digest {
		/** Takes the starting words of SHA-512 into state. */
		void loadState() {
			state[0] = H1; state[1] = H2; state[2] = H3; state[3] = H4;
			state[4] = H5; state[5] = H6; state[6] = H7; state[7] = H8;
		}

		@Override
		protected void processBlock() {
			H1 = state[0]; H2 = state[1]; H3 = state[2]; H4 = state[3];
			H5 = state[4]; H6 = state[5]; H7 = state[6]; H8 = state[7];
			super.processBlock();
			state[0] = H1; state[1] = H2; state[2] = H3; state[3] = H4;
			state[4] = H5; state[5] = H6; state[6] = H7; state[7] = H8;
		}
	}

	@Override
	public void reset() throws QueryException {
		core.reset();
		core.loadState();
	}

	@Override
	protected void update(byte[] data, int offset, int length) {
		if (data == null)
			throw new NullParameterException("data");
		core.update(data, offset, length);
	}

	@Override
	protected byte[] digest() {
		core.finish();
		output = new byte[outputBits / 8];
		for (int i = 0; i < output.length; i++)
			output[i] = (byte) (state[i >>> 3] >>> (56 - ((i & 7) << 3)));
		digestBits = outputBits;
		return output;
	}

	protected void copyStateTo(Sha512Base target) {
		target.outputBits = this.outputBits;
		System.arraycopy(this.state, 0, target.state, 0, 8);
		target.core = target.new Core();
		target.core.reset(this.core);
	}
}
