package TaldaDex;

/**
 * What a CryptoProvider gives out for one algorithm: the JCA object that does the work (a
 * MessageDigest or a Cipher here; a Mac, KeyGenerator, KeyFactory or Signature in the subclasses)
 * with the algorithm's name.
 */
public class CryptoEngine {
	private final String algorithm;
	private final Object engine;

	public CryptoEngine(String algorithm, Object engine) {
		this.algorithm = algorithm;
		this.engine = engine;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public Object getEngine() {
		return engine;
	}
}
