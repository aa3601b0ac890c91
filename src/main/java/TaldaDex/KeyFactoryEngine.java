package TaldaDex;

import java.security.KeyFactory;

/**
 * The key factory (the JCA KeyFactory) a CryptoProvider gives out.
 */
public class KeyFactoryEngine extends CryptoEngine {
	public KeyFactoryEngine(KeyFactory keyFactory) {
		super(keyFactory.getAlgorithm(), keyFactory);
	}

	public KeyFactory getKeyFactory() {
		return (KeyFactory) getEngine();
	}
}
