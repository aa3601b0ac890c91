package TaldaDex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

/**
 * Base of the hash classes that are fed block by block: transformBlock hashes data and copies it
 * through, transformFinalBlock finishes the hash into hashValue. Subclasses supply initialize,
 * update and digest; create(name) gives the JDK's (or BouncyCastle's) digest of that name.
 */
public abstract class BaseDigest {
	/** Size of the hash in bits. */
	protected int hashSize = 0;
	/** The hash of the last finished message. */
	protected byte[] hashValue = null;

	public abstract void initialize() throws QueryException;

	protected abstract void update(byte[] data, int offset, int length) throws QueryException;

	protected abstract byte[] digest() throws QueryException;

	public int getHashSize() {
		return hashSize;
	}

	public byte[] getHash() {
		return hashValue == null ? null : (byte[]) hashValue.clone();
	}

	/**
	 * Hashes length bytes of input and copies them to output (when output is given).
	 */
	public int transformBlock(byte[] input, int offset, int length, byte[] output, int outputOffset) throws QueryException {
		update(input, offset, length);
		if (output != null && (output != input || outputOffset != offset))
			System.arraycopy(input, offset, output, outputOffset, length);
		return length;
	}

	/**
	 * Hashes the last bytes, keeps the hash in hashValue and starts over for the next message.
	 * Returns a copy of the last bytes.
	 */
	public byte[] transformFinalBlock(byte[] input, int offset, int length) throws QueryException {
		update(input, offset, length);
		hashValue = digest();
		initialize();
		byte[] copy = new byte[length];
		System.arraycopy(input, offset, copy, 0, length);
		return copy;
	}

	public byte[] computeHash(byte[] data) throws QueryException {
		initialize();
		transformFinalBlock(data, 0, data.length);
		return getHash();
	}

	/**
	 * Digest by name: MD5, SHA1, SHA224, SHA256, SHA384, SHA512 (with or without a hyphen),
	 * RIPEMD160 and the other names the JDK or BouncyCastle know.
	 */
	public static BaseDigest create(String name) throws QueryException {
		return new ProviderDigest(name);
	}

	static String jcaName(String name) {
		String n = name.toUpperCase();
		if (n.matches("SHA\\d+"))
			n = n.equals("SHA1") ? "SHA-1" : "SHA-" + n.substring(3);
		return n;
	}

	private static Provider bouncyCastle = null;

	static synchronized Provider bouncyCastle() {
		if (bouncyCastle == null)
			bouncyCastle = new org.bouncycastle.jce.provider.BouncyCastleProvider();
		return bouncyCastle;
	}

	static MessageDigest messageDigest(String name) throws QueryException {
		if (name == null)
			throw new QueryException("Hash algorithm null is not supported.");
		String n = jcaName(name);
		try {
			return MessageDigest.getInstance(n);
		} catch (NoSuchAlgorithmException e) {
			try {
				return MessageDigest.getInstance(n, bouncyCastle());
			} catch (NoSuchAlgorithmException e2) {
				throw new QueryException("Hash algorithm " + name + " is not supported.");
			}
		}
	}

	/** A digest done by a JCA MessageDigest. */
	private static final class ProviderDigest extends BaseDigest {
		private final MessageDigest md;

		ProviderDigest(String name) throws QueryException {
			md = messageDigest(name);
			hashSize = md.getDigestLength() * 8;
		}

		@Override
		public void initialize() {
			md.reset();
		}

		@Override
		protected void update(byte[] data, int offset, int length) {
			md.update(data, offset, length);
		}

		@Override
		protected byte[] digest() {
			return md.digest();
		}
	}
}
