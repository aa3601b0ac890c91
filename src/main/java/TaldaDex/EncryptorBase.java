package TaldaDex;

/**
 * Base of the text encryptors (AesPkEncryptor): each names its algorithm and encrypts and
 * decrypts text; deriveKeyBytes makes key bytes from a password.
 */
abstract class EncryptorBase {
	public abstract String getAlgorithm();

	public abstract String encrypt(String value) throws Exception;

	public abstract String decrypt(String value) throws Exception;

	public abstract void dispose();

	/**
	 * length bytes from the password's UTF-8 bytes by the hash-counter derivation of
	 * Pbkdf1KeyDerivation (SHA-1 of the bytes and a 4-byte counter, block after block).
	 */
	public static byte[] deriveKeyBytes(String password, int length) throws QueryException {
		return new Pbkdf1KeyDerivation().deriveKey(Strings.getBytes(password, "utf-8"), length);
	}
}
