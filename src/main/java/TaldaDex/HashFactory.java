package TaldaDex;

/**
 * Creates digests by name for the key derivation and reads their size and finished hash.
 */
final class HashFactory {
	private HashFactory() {
	}

	static BaseDigest create(String name) throws QueryException {
		return BaseDigest.create(name);
	}

	/** Size of the hash in bits. */
	static int getHashSize(BaseDigest digest) {
		return digest.getHashSize();
	}

	static byte[] getHash(BaseDigest digest) {
		return digest.getHash();
	}
}
