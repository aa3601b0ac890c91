/*
 * Adapts an object of a class named at construction to CryptoProvider and AlgorithmProvider by
 * calling its public methods of the same names through reflection. Each factory getter passes the
 * requested name as the single String argument and casts the result to the expected engine type;
 * each list getter calls a no-argument method. Reflection failures surface as QueryException.
 */
package TaldaDex;

import java.lang.reflect.Method;
import java.util.List;

class ReflectiveCryptoProvider extends CryptoProvider implements AlgorithmProvider
{
	private String name = "";
	private Object provider = null;
	
	/**
	 * Upper-cases only the first character, so mac becomes Mac; an empty string makes charAt
	 * throw.
	 */
	private static String capitalize(String str)
	{
		char ch = str.charAt(0);
		if (!Character.isUpperCase(ch))
			str = Character.toUpperCase(ch) + str.substring(1);
		return str;
	}

	private static Object invokeMethod(Object obj, String method, Object[] arguments) throws QueryException
	{
		try
		{
			// Parameter types come from the arguments' runtime classes, so lookup finds only a
			// public method declared with exactly those types, here String; null arguments select
			// a no-argument method.
			Class[] types = new Class[0];
			if (arguments != null)
			{
				types = new Class[arguments.length];
				for (int i = 0; i < arguments.length; i++)
					types[i] = arguments[i].getClass();
			}
			Method m = obj.getClass().getMethod(method, types);
			return m.invoke(obj, arguments);
		}
		catch (Exception ex)
		{
			// Every failure, including an exception thrown inside the invoked method, is reported
			// with this same message.
			throw new QueryException("Could not call method \"" + method + "\": method does not exist.");
		}
	}

	private static Object createInstance(Object obj, String method, String name, String capabilityName) throws QueryException
	{
		try
		{
			return invokeMethod(obj, method, new Object[] { name });
		}
		catch (Exception ex)
		{
			// Rewraps the error with the capability and requested name, keeping the inner message.
			throw new QueryException("Could not create instance of " + capabilityName + " \"" + name + "\": " + DecodeException.messageOf(ex));
		}
	}
	
	public ReflectiveCryptoProvider(String fullName) throws Exception
	{
		// The class must be loadable through Class.forName; name keeps the full class name for
		// getName.
		Class cls = Class.forName(fullName);
		provider = instantiate(cls);
		name = fullName;
	}
	
	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public MacEngine getMac(String algorithm) throws QueryException
	{
		// A returned object of another type fails the cast with ClassCastException, which is not
		// converted to QueryException.
		return (MacEngine)createInstance(provider, "getMac", algorithm, "MAC");
	}

	@Override
	public CryptoEngine getDigest(String algorithm) throws QueryException
	{
		return (CryptoEngine)createInstance(provider, "getDigest", algorithm, "digest");
	}

	@Override
	public CryptoEngine getCipher(String algorithm) throws QueryException
	{
		return (CryptoEngine)createInstance(provider, "getCipher", algorithm, "cipher");
	}

	@Override
	public KeyGeneratorEngine getKeyGenerator(String algorithm) throws QueryException
	{
		return (KeyGeneratorEngine)createInstance(provider, "getKeyGenerator", algorithm, "key generator");
	}

	@Override
	public KeyFactoryEngine getKeyFactory(String algorithm) throws QueryException
	{
		return (KeyFactoryEngine)createInstance(provider, "getKeyFactory", algorithm, "key factory");
	}

	@Override
	public SignatureEngine getSignature(String algorithm) throws QueryException
	{
		return (SignatureEngine)createInstance(provider, "getSignature", algorithm, "signature");
	}

	@Override
	public List getAsymmetricAlgorithms() throws QueryException
	{
		// Passing null selects the parameterless method; the result is cast to a raw List.
		return (List)invokeMethod(provider, "getAsymmetricAlgorithms", null);
	}

	@Override
	public List getHashAlgorithms() throws QueryException
	{
		return (List)invokeMethod(provider, "getHashAlgorithms", null);
	}

	@Override
	public List getTlsHashAlgorithms() throws QueryException
	{
		try
		{
			// Providers without getTLSHashAlgorithms, or whose call fails, fall back to the plain
			// hash algorithm list.
			return (List)invokeMethod(provider, "getTLSHashAlgorithms", null);
		}
		catch (QueryException ex)
		{
			return getHashAlgorithms();
		}
	}

	@Override
	public List getKeyedHashAlgorithms() throws QueryException
	{
		return (List)invokeMethod(provider, "getKeyedHashAlgorithms", null);
	}

	@Override
	public List getRandomNumberGenerators() throws QueryException
	{
		return (List)invokeMethod(provider, "getRandomNumberGenerators", null);
	}

	@Override
	public List getSymmetricAlgorithms() throws QueryException
	{
		return (List)invokeMethod(provider, "getSymmetricAlgorithms", null);
	}

	@Override
	public SignatureAlgorithm getAsymmetricAlgorithm(String name) throws QueryException
	{
		return (SignatureAlgorithm)createInstance(provider, "getAsymmetricAlgorithm", name, "asymmetric algorithm");
	}

	@Override
	public HashAlgorithm getHashAlgorithm(String name) throws QueryException
	{
		return (HashAlgorithm)createInstance(provider, "getHashAlgorithm", name, "hash algorithm");
	}

	@Override
	public HashAlgorithm getTlsHashAlgorithm(String name) throws QueryException
	{
		try
		{
			return (HashAlgorithm)createInstance(provider, "getHashAlgorithm", name, "tls hash algorithm");
		}
		catch (QueryException ex)
		{
			return getHashAlgorithm(name);
		}
	}
	
	@Override
	public HmacBase getKeyedHashAlgorithm(String name) throws QueryException
	{
		return (HmacBase)createInstance(provider, "getKeyedHashAlgorithm", name, "keyed hash algorithm");
	}

	@Override
	public java.security.SecureRandom getRandomNumberGenerator(String name) throws QueryException
	{
		return (java.security.SecureRandom)createInstance(provider, "getRandomNumberGenerator", name, "random number generator");
	}

	@Override
	public SymmetricAlgorithm getSymmetricAlgorithm(String name) throws QueryException
	{
		return (SymmetricAlgorithm)createInstance(provider, "getSymmetricAlgorithm", name, "symmetric algorithm");
	}
}
