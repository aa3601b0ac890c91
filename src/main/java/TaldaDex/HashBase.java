package TaldaDex;

import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hash of a named algorithm. Without a key it hashes with the digest that createDigest gives for
 * the name; with a key it is the keyed hash (HMAC) of that algorithm, done by the JDK's Mac (or
 * BouncyCastle's where the JDK has none, e.g. RIPEMD160).
 */
public class HashBase extends BaseDigest {
	private final String name;
	private final byte[] key;
	private BaseDigest inner = null;
	private Mac mac = null;

	public HashBase(String name, byte[] key) throws QueryException {
		this.name = name;
		this.key = key == null ? null : (byte[]) key.clone();
		initialize();
		hashSize = mac != null ? mac.getMacLength() * 8 : inner.getHashSize();
	}

	/**
	 * The digest used when there is no key.
	 */
	protected BaseDigest createDigest(String args) throws QueryException {
		return BaseDigest.create(args);
	}

	public byte[] getKey() {
		return key == null ? null : (byte[]) key.clone();
	}

	@Override
	public void initialize() throws QueryException {
		if (inner != null || mac != null) {
			if (inner != null)
				inner.initialize();
			else
				mac.reset();
			return;
		}
		if (key == null) {
			inner = createDigest(name);
			return;
		}
		String macName = "Hmac" + BaseDigest.jcaName(name).replace("-", "");
		try {
			try {
				mac = Mac.getInstance(macName);
			} catch (GeneralSecurityException e) {
				mac = Mac.getInstance(macName, BaseDigest.bouncyCastle());
			}
			mac.init(new SecretKeySpec(key, macName));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new QueryException("Keyed hash algorithm " + name + " is not supported: " + e.getMessage());
		}
	}

	@Override
	protected void update(byte[] data, int offset, int length) throws QueryException {
		if (mac != null)
			mac.update(data, offset, length);
		else
			inner.transformBlock(data, offset, length, null, 0);
	}

	@Override
	protected byte[] digest() throws QueryException {
		if (mac != null)
			return mac.doFinal();
		inner.transformFinalBlock(new byte[0], 0, 0);
		return inner.getHash();
	}
}
