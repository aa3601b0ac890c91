/*
 * Turns UTF-8 text into encoded ciphertext strings, and back, by running BlockCipher with a
 * 32-byte key. The key comes either from a password through EncryptorBase.deriveKeyBytes or
 * straight from an encoded key string. Which route built the object decides the algorithm name
 * reported.
 */
package TaldaDex;

class AesPkEncryptor extends EncryptorBase {
	public static final String ALGORITHM = "AES256PK";
	public static final String ALGORITHM_NEW = "AES256PKNEW";
	private final byte[] key;
	private final BlockCipher cipher = new BlockCipher();
	private final boolean useNewFormat;
	
	private AesPkEncryptor(byte[] keyBytes, boolean useNew) throws Exception {
		key = keyBytes;
		useNewFormat = useNew;
	}
	
	public static AesPkEncryptor fromPassword(String password) throws Exception {
		// Derives 48 bytes and keeps the first 32 as the key.
		byte[] baKey = EncryptorBase.deriveKeyBytes(password, 48);
		byte[] key = new byte[32];
		System.arraycopy(baKey, 0, key, 0, 32);
		return new AesPkEncryptor(key, false);
	}
	
	public static AesPkEncryptor fromKeyOrPassword(String keyOrPassword) throws Exception {
		try {
			byte[] decoded = Strings.decodeBytes(keyOrPassword);
			// A null result, fewer than 32 decoded bytes, or any exception from decoding all fall
			// through to the password route. Longer values keep only their first 32 bytes.
			if (decoded != null && decoded.length >= 32) {
				byte[] key = new byte[32];
				System.arraycopy(decoded, 0, key, 0, 32);
				return new AesPkEncryptor(key, true);
			}
		} catch (Exception ignore) {
		}
		// Not a usable encoded key: treat the value as a password.
		return fromPassword(keyOrPassword);
	}
	
	@Override
	public String getAlgorithm() {
		return useNewFormat ? ALGORITHM_NEW : ALGORITHM;
	}
	
	@Override
	public String encrypt(String value) throws Exception {
		byte[] bytes = Strings.getBytes(value, "utf-8");
		return Strings.encodeBytes(cipher.encrypt(key, bytes));
	}
	
	@Override
	public String decrypt(String value) throws Exception {
		byte[] bytes = Strings.decodeBytes(value);
		return Strings.newString(cipher.decrypt(key, bytes), "utf-8");
	}
	
	@Override
	public void dispose() {
	}
}
