package TaldaDex;

/**
 * Runs a single-block cipher (runBlock, working on block in place) in the component's chaining
 * modes and paddings, on the dispatch of CipherBase. Cipher modes: 0 CBC, 1 ECB, 2 OFB, 3 CFB,
 * 4 CBC with ciphertext stealing (CS3: the last two blocks swapped, no padding, at least one
 * block), 5 OFB on 8 bits, 7 CFB on 8 bits. Paddings: 0 PKCS7, 1 zeros, 2 none, 3 ANSI X9.23,
 * 4 ISO 10126. process handles whole blocks (CBC/ECB) or any length (feedback modes); finish pads
 * or unpads the last data and makes the transform ready for the next message.
 */
abstract class ModeTransform extends CipherBase implements CryptoTransform {
	public static final int MODE_CBC = 0;
	public static final int MODE_ECB = 1;
	public static final int MODE_OFB = 2;
	public static final int MODE_CFB = 3;
	public static final int MODE_CTS = 4;
	public static final int MODE_8OFB = 5;
	public static final int MODE_8CFB = 7;
	public static final int PADDING_PKCS7 = 0;
	public static final int PADDING_ZEROS = 1;
	public static final int PADDING_NONE = 2;
	public static final int PADDING_ANSIX923 = 3;
	public static final int PADDING_ISO10126 = 4;

	protected final int cipherMode;
	/** The block the single-block cipher works on. */
	protected byte[] block;
	private byte[] register;

	protected ModeTransform(byte[] iv, int blockSize, int cipherMode, int padding, boolean encrypting) {
		super(iv, blockSize, blockSize, typeOf(cipherMode, padding, encrypting), padding,
				(cipherMode == MODE_8OFB || cipherMode == MODE_8CFB) ? 8 : blockSize * 8);
		this.cipherMode = cipherMode;
		this.encrypting = encrypting;
		this.block = new byte[blockSize];
		resetRegister();
	}

	/**
	 * CFB and OFB with a feedback size of 8 bits are the 8-bit modes.
	 */
	static int withFeedback(int cipherMode, int feedbackBits) {
		if (feedbackBits == 8 && cipherMode == MODE_CFB)
			return MODE_8CFB;
		if (feedbackBits == 8 && cipherMode == MODE_OFB)
			return MODE_8OFB;
		return cipherMode;
	}

	private static int typeOf(int cipherMode, int padding, boolean encrypting) {
		if (cipherMode == MODE_CFB || cipherMode == MODE_8CFB)
			return 3;
		if (cipherMode == MODE_OFB || cipherMode == MODE_8OFB)
			return 4;
		if (cipherMode == MODE_CTS)
			return 5;
		if (encrypting)
			return 2;
		return (padding == PADDING_NONE || padding == PADDING_ZEROS) ? 1 : 5;
	}

	/**
	 * Encrypts (forward) or decrypts the bytes in block in place.
	 */
	protected abstract void runBlock(boolean forward) throws Exception;

	private void resetRegister() {
		register = new byte[keysize];
		if (iv != null)
			System.arraycopy(iv, 0, register, 0, Math.min(iv.length, keysize));
	}

	private void checkMode() throws QueryException {
		if (cipherMode < 0 || cipherMode > MODE_8CFB || cipherMode == 6)
			throw new QueryException("Cipher mode " + cipherMode + " is not supported.");
		if (cipherMode != MODE_ECB && (iv == null || iv.length < keysize))
			throw new QueryException("The IV must be " + keysize + " bytes long.");
	}

	private boolean chained() {
		return cipherMode == MODE_CBC || cipherMode == MODE_CTS;
	}

	@Override
	protected void encryptBlocks(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
		checkMode();
		for (int n = 0; n < inputLength; n += keysize) {
			for (int i = 0; i < keysize; i++)
				block[i] = (byte) (input[inputOffset + n + i] ^ (chained() ? register[i] : 0));
			runBlock(true);
			if (chained())
				System.arraycopy(block, 0, register, 0, keysize);
			System.arraycopy(block, 0, output, outputOffset + n, keysize);
		}
	}

	/**
	 * Ciphertext stealing holds back its last two blocks in both directions, through the held-back
	 * path of CipherBase, which releases the blocks before them here: encrypted when encrypting.
	 */
	@Override
	protected void decryptBlocks(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
		if (cipherMode == MODE_CTS && encrypting) {
			encryptBlocks(input, inputOffset, inputLength, output, outputOffset);
			return;
		}
		checkMode();
		byte[] saved = new byte[keysize];
		for (int n = 0; n < inputLength; n += keysize) {
			System.arraycopy(input, inputOffset + n, block, 0, keysize);
			System.arraycopy(block, 0, saved, 0, keysize);
			runBlock(false);
			for (int i = 0; i < keysize; i++)
				output[outputOffset + n + i] = (byte) (block[i] ^ (chained() ? register[i] : 0));
			if (chained())
				System.arraycopy(saved, 0, register, 0, keysize);
		}
	}

	@Override
	protected void processCfb(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
		checkMode();
		for (int n = 0; n < inputLength; n += keysize) {
			System.arraycopy(register, 0, block, 0, keysize);
			runBlock(true);
			int len = Math.min(keysize, inputLength - n);
			for (int i = 0; i < len; i++) {
				byte in = input[inputOffset + n + i];
				byte out = (byte) (in ^ block[i]);
				output[outputOffset + n + i] = out;
				register[i] = encrypting ? out : in;
			}
		}
	}

	@Override
	protected void processCfb8(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
		checkMode();
		for (int n = 0; n < inputLength; n++) {
			System.arraycopy(register, 0, block, 0, keysize);
			runBlock(true);
			byte in = input[inputOffset + n];
			byte out = (byte) (in ^ block[0]);
			output[outputOffset + n] = out;
			System.arraycopy(register, 1, register, 0, keysize - 1);
			register[keysize - 1] = encrypting ? out : in;
		}
	}

	@Override
	protected void processOfb(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
		checkMode();
		for (int n = 0; n < inputLength; n += keysize) {
			System.arraycopy(register, 0, block, 0, keysize);
			runBlock(true);
			System.arraycopy(block, 0, register, 0, keysize);
			int len = Math.min(keysize, inputLength - n);
			for (int i = 0; i < len; i++)
				output[outputOffset + n + i] = (byte) (input[inputOffset + n + i] ^ block[i]);
		}
	}

	@Override
	protected void processOfb8(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
		checkMode();
		for (int n = 0; n < inputLength; n++) {
			System.arraycopy(register, 0, block, 0, keysize);
			runBlock(true);
			System.arraycopy(register, 1, register, 0, keysize - 1);
			register[keysize - 1] = block[0];
			output[outputOffset + n] = (byte) (input[inputOffset + n] ^ block[0]);
		}
	}

	@Override
	protected void processStreamUpdate(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
		dispatch(input, inputOffset, inputLength, output, outputOffset);
	}

	@Override
	public byte[] finish(byte[] input, int inputOffset, int inputLength) throws Exception {
		try {
			if (type == 3 || type == 4) {
				byte[] out = new byte[inputLength];
				dispatch(input, inputOffset, inputLength, out, 0);
				return out;
			}
			if (type == 2) {
				byte[] data = pad(input, inputOffset, inputLength);
				byte[] out = new byte[data.length];
				encryptBlocks(data, 0, data.length, out, 0);
				return out;
			}
			byte[] data = new byte[pendingBufferSize + inputLength];
			System.arraycopy(pendingBuffer, 0, data, 0, pendingBufferSize);
			System.arraycopy(input, inputOffset, data, pendingBufferSize, inputLength);
			pendingBufferSize = 0;
			if (cipherMode == MODE_CTS)
				return stealing(data);
			if (data.length % keysize != 0)
				throw new QueryException("Length of the data to decrypt is invalid.");
			byte[] out = new byte[data.length];
			decryptBlocks(data, 0, data.length, out, 0);
			return type == 5 ? unpad(out) : out;
		} finally {
			resetRegister();
			pendingBufferSize = 0;
		}
	}

	/**
	 * CBC with ciphertext stealing on a whole message: CBC up to the last two blocks, whose
	 * ciphertexts are swapped and the last one cut to the length of the last plaintext part.
	 */
	private byte[] stealing(byte[] data) throws Exception {
		int len = data.length;
		if (len < keysize)
			throw new QueryException("Ciphertext stealing needs at least one block of data.");
		byte[] out = new byte[len];
		if (len == keysize) {
			if (encrypting)
				encryptBlocks(data, 0, len, out, 0);
			else
				decryptBlocks(data, 0, len, out, 0);
			return out;
		}
		int head = ((len - 1) / keysize - 1) * keysize;
		int d = len - head - keysize;
		if (encrypting) {
			encryptBlocks(data, 0, head, out, 0);
			byte[] full = new byte[keysize];
			encryptBlocks(data, head, keysize, full, 0);
			byte[] last = new byte[keysize];
			System.arraycopy(data, head + keysize, last, 0, d);
			byte[] swapped = new byte[keysize];
			encryptBlocks(last, 0, keysize, swapped, 0);
			System.arraycopy(swapped, 0, out, head, keysize);
			System.arraycopy(full, 0, out, head + keysize, d);
			return out;
		}
		decryptBlocks(data, 0, head, out, 0);
		byte[] chain = register.clone();
		System.arraycopy(data, head, block, 0, keysize);
		runBlock(false);
		byte[] full = new byte[keysize];
		System.arraycopy(data, head + keysize, full, 0, d);
		System.arraycopy(block, d, full, d, keysize - d);
		for (int i = 0; i < d; i++)
			out[head + keysize + i] = (byte) (block[i] ^ full[i]);
		System.arraycopy(full, 0, block, 0, keysize);
		runBlock(false);
		for (int i = 0; i < keysize; i++)
			out[head + i] = (byte) (block[i] ^ chain[i]);
		return out;
	}

	private byte[] pad(byte[] input, int offset, int length) throws QueryException {
		int rest = length % keysize;
		int add;
		if (padding == PADDING_NONE) {
			if (rest != 0)
				throw new QueryException("Length of the data to encrypt is invalid.");
			add = 0;
		} else if (padding == PADDING_ZEROS) {
			add = rest == 0 ? 0 : keysize - rest;
		} else {
			add = keysize - rest;
		}
		byte[] data = new byte[length + add];
		System.arraycopy(input, offset, data, 0, length);
		if (padding == PADDING_PKCS7) {
			for (int i = length; i < data.length; i++)
				data[i] = (byte) add;
		} else if (padding == PADDING_ANSIX923) {
			data[data.length - 1] = (byte) add;
		} else if (padding == PADDING_ISO10126) {
			byte[] r = RandomBytes.next(add);
			System.arraycopy(r, 0, data, length, add);
			data[data.length - 1] = (byte) add;
		}
		return data;
	}

	private byte[] unpad(byte[] data) throws QueryException {
		int n = data.length == 0 ? 0 : data[data.length - 1] & 0xFF;
		boolean ok = n > 0 && n <= keysize && n <= data.length;
		for (int i = data.length - n; ok && i < data.length - 1; i++) {
			if (padding == PADDING_PKCS7 && data[i] != (byte) n)
				ok = false;
			if (padding == PADDING_ANSIX923 && data[i] != 0)
				ok = false;
		}
		if (!ok)
			throw new QueryException("Padding is invalid and cannot be removed.");
		byte[] out = new byte[data.length - n];
		System.arraycopy(data, 0, out, 0, out.length);
		return out;
	}

	@Override
	public boolean isReusable() {
		return true;
	}

	@Override
	public boolean isStreaming() {
		return true;
	}

	@Override
	public int getBlockSize() {
		return keysize;
	}

	@Override
	public int getPadding() {
		return keysize;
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
		try {
			return finish(source, offset, length);
		} catch (QueryException e) {
			throw e;
		} catch (Exception e) {
			throw new QueryException(e.getMessage());
		}
	}
}
