/*
 * Abstract signature algorithm whose static factories return the DSA implementation, while
 * subclasses supply signing, verification, key generation and key setting.
 */
package TaldaDex;

public abstract class DsaSigner extends SignatureAlgorithm {

	public static SignatureAlgorithm getInstance()
			throws Exception {
		return getInstance("DSA");
	}

	public static SignatureAlgorithm getInstance(String name)
			throws QueryException {
		// The name match is exact and case-sensitive, so any other name, even "dsa", throws
		// QueryException.
		if (name.equals("DSA")) {
			return new DsaSignerImpl();
		}
		throw new QueryException("DSA implementation " + name + " is not supported.");
	}

	public abstract byte[] sign(byte[] data)
			throws QueryException;

	public abstract KeyMaterial generateKey(boolean bool)
			throws QueryException;

	public abstract void setKey(KeyMaterial key)
			throws QueryException;

	public abstract boolean verify(byte[] data, byte[] signature)
			throws QueryException;
}
