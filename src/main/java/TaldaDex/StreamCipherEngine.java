/*
 * Produces keystream blocks for a stream cipher: the state is initialized from the key, nonce and
 * counter, and each nextBlock fills block from it.
 */
package TaldaDex;

class StreamCipherEngine extends StreamCipherBase {
	
	private int[] state = new int[16];
	private int[] workState = new int[16];
	private byte[] keyStreamBuffer = new byte[64];
	private int bufferPos = 0;

	StreamCipherEngine(byte[] key, byte[] nonce, int blockSize, int rounds, long counter) {
		super(nonce, 64, 64, blockSize, rounds);
		KeyStreamGenerator.initState(state, key, nonce, counter);
		keyed = true;
		streamMode = true;
		noPadding = true;
	}

	@Override
	protected void nextBlock() throws Exception {
		KeyStreamGenerator.generate(block, state, workState, keyStreamBuffer, bufferPos);
		bufferPos += block.length;
		// The position wraps within the 64-byte buffer, so 48 + 32 = 80 becomes 16.
		bufferPos %= 64;
	}
}
