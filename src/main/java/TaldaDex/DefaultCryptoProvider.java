package TaldaDex;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.Signature;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;

/**
 * The crypto provider in use unless another is set: each engine comes from the JDK's providers,
 * or from BouncyCastle where the JDK has none for the name.
 */
class DefaultCryptoProvider extends CryptoProvider {
	private interface Lookup<T> {
		/** The engine from provider, or from the JDK's providers when provider is null. */
		T get(Provider provider) throws GeneralSecurityException;
	}

	private static <T> T find(String kind, String algorithm, Lookup<T> lookup) throws QueryException {
		try {
			return lookup.get(null);
		} catch (GeneralSecurityException e) {
			try {
				return lookup.get(BaseDigest.bouncyCastle());
			} catch (GeneralSecurityException e2) {
				throw new QueryException(kind + " algorithm " + algorithm + " is not supported.");
			}
		}
	}

	@Override
	public String getName() {
		return "Default Crypto Provider";
	}

	@Override
	public MacEngine getMac(String algorithm) throws QueryException {
		return new MacEngine(find("Keyed hash", algorithm, p -> p == null ? Mac.getInstance(algorithm) : Mac.getInstance(algorithm, p)));
	}

	/** The names HashAlgorithm knows (SHA1, SHA256, ...) are taken as well as the JCA names. */
	@Override
	public CryptoEngine getDigest(String algorithm) throws QueryException {
		return new CryptoEngine(algorithm, BaseDigest.messageDigest(algorithm));
	}

	/** algorithm is a JCA transformation, e.g. "AES/CBC/PKCS5Padding". */
	@Override
	public CryptoEngine getCipher(String algorithm) throws QueryException {
		return new CryptoEngine(algorithm, find("Cipher", algorithm, p -> p == null ? Cipher.getInstance(algorithm) : Cipher.getInstance(algorithm, p)));
	}

	@Override
	public KeyGeneratorEngine getKeyGenerator(String algorithm) throws QueryException {
		return new KeyGeneratorEngine(find("Key generator", algorithm, p -> p == null ? KeyGenerator.getInstance(algorithm) : KeyGenerator.getInstance(algorithm, p)));
	}

	@Override
	public KeyFactoryEngine getKeyFactory(String algorithm) throws QueryException {
		return new KeyFactoryEngine(find("Key factory", algorithm, p -> p == null ? KeyFactory.getInstance(algorithm) : KeyFactory.getInstance(algorithm, p)));
	}

	@Override
	public SignatureEngine getSignature(String algorithm) throws QueryException {
		return new SignatureEngine(find("Signature", algorithm, p -> p == null ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, p)));
	}
}
