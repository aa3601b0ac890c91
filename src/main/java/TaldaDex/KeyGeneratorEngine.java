package TaldaDex;

import javax.crypto.KeyGenerator;

/**
 * The secret-key generator (the JCA KeyGenerator) a CryptoProvider gives out.
 */
public class KeyGeneratorEngine extends CryptoEngine {
	public KeyGeneratorEngine(KeyGenerator keyGenerator) {
		super(keyGenerator.getAlgorithm(), keyGenerator);
	}

	public KeyGenerator getKeyGenerator() {
		return (KeyGenerator) getEngine();
	}
}
