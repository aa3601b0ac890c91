package TaldaDex;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One block of a JDK (or BouncyCastle) block cipher, encrypted or decrypted in place: the cipher
 * core under the mode engines (AES, DESede, Blowfish, ...).
 */
final class JceBlockCore {
	private final Cipher encryptor;
	private final Cipher decryptor;

	JceBlockCore(String algorithm, byte[] key) throws QueryException {
		if (key == null)
			throw new QueryException("No key is set.");
		try {
			SecretKeySpec spec = new SecretKeySpec(key, algorithm);
			encryptor = cipher(algorithm);
			encryptor.init(Cipher.ENCRYPT_MODE, spec);
			decryptor = cipher(algorithm);
			decryptor.init(Cipher.DECRYPT_MODE, spec);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new QueryException("Invalid " + algorithm + " key: " + e.getMessage());
		}
	}

	private static Cipher cipher(String algorithm) throws GeneralSecurityException {
		String name = algorithm + "/ECB/NoPadding";
		try {
			return Cipher.getInstance(name);
		} catch (GeneralSecurityException e) {
			return Cipher.getInstance(name, BaseDigest.bouncyCastle());
		}
	}

	void encrypt(byte[] block) throws GeneralSecurityException {
		encryptor.update(block, 0, block.length, block, 0);
	}

	void decrypt(byte[] block) throws GeneralSecurityException {
		decryptor.update(block, 0, block.length, block, 0);
	}
}
