package TaldaDex;

import java.security.MessageDigest;

/**
 * A HashAlgorithm whose digest is the JDK's MessageDigest of the given name (MD5, SHA1, SHA256,
 * SHA384, SHA512); base of the hashes HashAlgorithm.create makes.
 */
abstract class MessageDigestHash extends HashAlgorithm {
	private final MessageDigest md;

	protected MessageDigestHash(String name) throws QueryException {
		md = BaseDigest.messageDigest(name);
	}

	@Override
	public void reset() {
		md.reset();
		processed = 0;
	}

	@Override
	protected void update(byte[] source, int offset, int length) {
		md.update(source, offset, length);
		processed += length;
	}

	@Override
	protected byte[] finish() {
		return md.digest();
	}
}
