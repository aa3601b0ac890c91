package TaldaDex;

/**
 * SHA-1 as a HashAlgorithm (HashAlgorithm.create("SHA1")).
 */
class Sha1Hash extends MessageDigestHash {
	Sha1Hash() throws QueryException {
		super("SHA1");
	}
}
