package TaldaDex;

/**
 * SHA-384 as a HashAlgorithm (HashAlgorithm.create("SHA384")).
 */
class Sha384Hash extends MessageDigestHash {
	Sha384Hash() throws QueryException {
		super("SHA384");
	}
}
