package TaldaDex;

/**
 * Base of the stream ciphers, on the streaming path of CipherBase: nextBlock fills block with the
 * next key-stream bytes, which are XORed into the data; encryption and decryption are the same.
 * blockSize is the length of block (a divisor of 64, 64 when 0); rounds is the round count of the
 * key stream (20 for ChaCha20).
 */
abstract class StreamCipherBase extends CipherBase implements CryptoTransform {
	protected byte[] block;
	protected final int rounds;
	protected boolean keyed = false;
	protected boolean streamMode = false;
	protected boolean noPadding = false;
	private int blockPos;

	protected StreamCipherBase(byte[] nonce, int stateSize, int keyBits, int blockSize, int rounds) {
		super(nonce, stateSize, keyBits, 2, 2, 0);
		this.block = new byte[blockSize <= 0 ? 64 : blockSize];
		this.blockPos = block.length;
		this.rounds = rounds;
		this.streaming = true;
	}

	protected abstract void nextBlock() throws Exception;

	@Override
	protected void processStreamUpdate(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
		if (!keyed)
			throw new QueryException("No key is set.");
		for (int i = 0; i < inputLength; i++) {
			if (blockPos == block.length) {
				nextBlock();
				blockPos = 0;
			}
			output[outputOffset + i] = (byte) (input[inputOffset + i] ^ block[blockPos++]);
		}
	}

	@Override
	public byte[] finish(byte[] input, int inputOffset, int inputLength) throws Exception {
		byte[] out = new byte[inputLength];
		process(input, inputOffset, inputLength, out, 0);
		return out;
	}

	private static Exception notBlockCipher() {
		return new QueryException("A stream cipher has no block modes.");
	}

	@Override
	protected void encryptBlocks(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
		throw notBlockCipher();
	}

	@Override
	protected void decryptBlocks(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
		throw notBlockCipher();
	}

	@Override
	protected void processCfb(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
		throw notBlockCipher();
	}

	@Override
	protected void processCfb8(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
		throw notBlockCipher();
	}

	@Override
	protected void processOfb(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
		throw notBlockCipher();
	}

	@Override
	protected void processOfb8(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
		throw notBlockCipher();
	}

	@Override
	public boolean isReusable() {
		return false;
	}

	@Override
	public boolean isStreaming() {
		return true;
	}

	@Override
	public int getBlockSize() {
		return 1;
	}

	@Override
	public int getPadding() {
		return 1;
	}

	@Override
	public int updateAndCopy(byte[] source, int offset, int length, byte[] output, int outputOffset) throws QueryException {
		try {
			return process(source, offset, length, output, outputOffset);
		} catch (QueryException e) {
			throw e;
		} catch (Exception e) {
			throw new QueryException(e.getMessage());
		}
	}

	@Override
	public byte[] digestBlock(byte[] source, int offset, int length) throws QueryException {
		byte[] out = new byte[length];
		updateAndCopy(source, offset, length, out, 0);
		return out;
	}
}
