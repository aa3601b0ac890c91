package TaldaDex;

/**
 * Streaming frame of the AEAD transforms: updateAndCopy hands whole blocks, in buffer, to
 * processBlocks and copies what it leaves in buffer; digestBlock hands the rest to processBytes.
 */
abstract class AeadBlockTransform implements CryptoTransform {
	protected boolean canTransformMultipleBlocks = false;
	protected boolean canReuseTransform = false;
	protected boolean authenticated = false;
	protected byte[] buffer = new byte[0];
	protected final byte[] iv;
	protected final int inputBlockSize;
	protected final int outputBlockSize;
	private byte[] pending = new byte[0];

	protected AeadBlockTransform(byte[] iv, int inputBlockSize, int outputBlockSize) {
		this.iv = iv == null ? null : (byte[]) iv.clone();
		this.inputBlockSize = inputBlockSize;
		this.outputBlockSize = outputBlockSize;
	}

	protected abstract void processBlocks() throws Exception;

	public abstract byte[] processBytes(byte[] input, int offset, int length) throws Exception;

	@Override
	public boolean isReusable() {
		return canReuseTransform;
	}

	@Override
	public boolean isStreaming() {
		return canTransformMultipleBlocks;
	}

	@Override
	public int getBlockSize() {
		return inputBlockSize;
	}

	@Override
	public int getPadding() {
		return outputBlockSize;
	}

	@Override
	public int updateAndCopy(byte[] source, int offset, int length, byte[] output, int outputOffset) throws QueryException {
		byte[] all = join(source, offset, length);
		int whole = all.length / inputBlockSize * inputBlockSize;
		pending = new byte[all.length - whole];
		System.arraycopy(all, whole, pending, 0, pending.length);
		if (whole == 0)
			return 0;
		buffer = new byte[whole];
		System.arraycopy(all, 0, buffer, 0, whole);
		run(true);
		System.arraycopy(buffer, 0, output, outputOffset, buffer.length);
		return buffer.length;
	}

	@Override
	public byte[] digestBlock(byte[] source, int offset, int length) throws QueryException {
		byte[] all = join(source, offset, length);
		pending = new byte[0];
		buffer = all;
		run(false);
		return buffer;
	}

	private byte[] join(byte[] source, int offset, int length) {
		byte[] all = new byte[pending.length + length];
		System.arraycopy(pending, 0, all, 0, pending.length);
		System.arraycopy(source, offset, all, pending.length, length);
		return all;
	}

	private void run(boolean blocks) throws QueryException {
		try {
			if (blocks)
				processBlocks();
			else
				buffer = processBytes(buffer, 0, buffer.length);
		} catch (QueryException | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new QueryException(e.getMessage());
		}
	}
}
