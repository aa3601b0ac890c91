package TaldaDex;

import java.lang.reflect.InvocationTargetException;

/**
 * A crypto provider given by class name (CryptoProvider.setProvider): the class is loaded and
 * made with its no-argument constructor, and each engine request goes to its public method of
 * the same name (getMac, getDigest, ...), which takes the algorithm name.
 */
class ExternalCryptoProvider extends CryptoProvider {
	private final String name;
	private final Object provider;

	ExternalCryptoProvider(String className) throws Exception {
		provider = instantiate(Class.forName(className));
		name = className;
	}

	private Object call(String method, String algorithm) throws QueryException {
		try {
			return provider.getClass().getMethod(method, String.class).invoke(provider, algorithm);
		} catch (InvocationTargetException e) {
			throw new QueryException("Could not create instance of \"" + algorithm + "\": " + DecodeException.messageOf(e.getCause()));
		} catch (ReflectiveOperationException e) {
			throw new QueryException("Could not call method \"" + method + "\": method does not exist.");
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public MacEngine getMac(String algorithm) throws QueryException {
		return (MacEngine) call("getMac", algorithm);
	}

	@Override
	public CryptoEngine getDigest(String algorithm) throws QueryException {
		return (CryptoEngine) call("getDigest", algorithm);
	}

	@Override
	public CryptoEngine getCipher(String algorithm) throws QueryException {
		return (CryptoEngine) call("getCipher", algorithm);
	}

	@Override
	public KeyGeneratorEngine getKeyGenerator(String algorithm) throws QueryException {
		return (KeyGeneratorEngine) call("getKeyGenerator", algorithm);
	}

	@Override
	public KeyFactoryEngine getKeyFactory(String algorithm) throws QueryException {
		return (KeyFactoryEngine) call("getKeyFactory", algorithm);
	}

	@Override
	public SignatureEngine getSignature(String algorithm) throws QueryException {
		return (SignatureEngine) call("getSignature", algorithm);
	}
}
