package TaldaDex;

/**
 * SHA-512 as a HashAlgorithm (HashAlgorithm.create("SHA512")).
 */
class Sha512Hash extends MessageDigestHash {
	Sha512Hash() throws QueryException {
		super("SHA512");
	}
}
