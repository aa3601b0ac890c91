package TaldaDex;

/**
 * MD5 as a HashAlgorithm (HashAlgorithm.create("MD5")).
 */
class Md5Hash extends MessageDigestHash {
	Md5Hash() throws QueryException {
		super("MD5");
	}
}
