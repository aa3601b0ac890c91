package TaldaDex;

import java.security.Signature;

/**
 * The signature engine (the JCA Signature) a CryptoProvider gives out.
 */
public class SignatureEngine extends CryptoEngine {
	public SignatureEngine(Signature signature) {
		super(signature.getAlgorithm(), signature);
	}

	public Signature getSignature() {
		return (Signature) getEngine();
	}
}
