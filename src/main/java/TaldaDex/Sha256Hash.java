package TaldaDex;

/**
 * SHA-256 as a HashAlgorithm (HashAlgorithm.create("SHA256")).
 */
class Sha256Hash extends MessageDigestHash {
	Sha256Hash() throws QueryException {
		super("SHA256");
	}
}
