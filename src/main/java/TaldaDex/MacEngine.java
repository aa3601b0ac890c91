package TaldaDex;

import javax.crypto.Mac;

/**
 * The keyed hash (the JCA Mac) a CryptoProvider gives out.
 */
public class MacEngine extends CryptoEngine {
	public MacEngine(Mac mac) {
		super(mac.getAlgorithm(), mac);
	}

	public Mac getMac() {
		return (Mac) getEngine();
	}
}
