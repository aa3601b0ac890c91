package TaldaDex;

/**
 * AES in CBC mode with PKCS#7 padding for the text encryptors, on AesCipherSpec: encrypt puts a
 * new random 16-byte IV before the ciphertext, decrypt takes it from there.
 */
class BlockCipher {
	private static final int IV_SIZE = 16;

	private static AesCipherSpec spec(byte[] key, byte[] iv) throws QueryException {
		AesCipherSpec aes = new AesCipherSpec();
		aes.setMode(ModeTransform.MODE_CBC);
		aes.setPadding(ModeTransform.PADDING_PKCS7);
		aes.setKey(key);
		aes.setIv(iv);
		return aes;
	}

	public byte[] encrypt(byte[] key, byte[] data) throws QueryException {
		byte[] iv = RandomBytes.next(IV_SIZE);
		byte[] body = spec(key, iv).createEncryptor().digestBlock(data, 0, data.length);
		byte[] out = new byte[IV_SIZE + body.length];
		System.arraycopy(iv, 0, out, 0, IV_SIZE);
		System.arraycopy(body, 0, out, IV_SIZE, body.length);
		return out;
	}

	public byte[] decrypt(byte[] key, byte[] data) throws QueryException {
		if (data.length < 2 * IV_SIZE || data.length % IV_SIZE != 0)
			throw new QueryException("Length of the data to decrypt is invalid.");
		byte[] iv = new byte[IV_SIZE];
		System.arraycopy(data, 0, iv, 0, IV_SIZE);
		return spec(key, iv).createDecryptor().digestBlock(data, IV_SIZE, data.length - IV_SIZE);
	}
}
