package TaldaDex;

/**
 * Digest look-ups used by the hash wrappers: an MD5 digest, and the hash a digest has finished.
 */
final class HashRegistry {
	private HashRegistry() {
	}

	/**
	 * MD5 digest. args is the name the calling wrapper was given; the digest is MD5 whatever it
	 * says.
	 */
	static BaseDigest createMd5(String args) throws QueryException {
		return BaseDigest.create("MD5");
	}

	static byte[] hashOf(BaseDigest digest) {
		return digest.getHash();
	}
}
