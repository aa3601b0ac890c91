/*
 * Adapts any class, named at construction, to the CryptoProvider API through reflection. The
 * constructor loads and instantiates the class. Each later call is dispatched by name to a public
 * method of that object, with no arguments for the algorithm lists or with one String for the
 * factory methods, and the result is cast to the expected type. Failures in the reflective call
 * surface as CryptoProviderException.
 */
package TaldaDex;

import java.lang.reflect.Method;
import java.util.List;

class CryptoProviderFactory extends CryptoProvider
{
    private String algorithmName = "";
    private Object provider = null;

    /**
     * Parameter types are taken from each argument's runtime class, so a String argument matches
     * only a method declared with a String parameter, and null args means a no-argument method.
     * Any failure, including a null element, a missing method or an exception thrown inside the
     * invoked method, is reported with the same "does not exist" message.
     */
    private static Object invokeMethod(Object object, String methodName, Object[] args) throws CryptoProviderException
    {
        try
        {
            Class[] arguments = new Class[0];
            if(args != null)
            {
                arguments = new Class[args.length];
                for(int i = 0; i < args.length; i++)
                    arguments[i] = args[i].getClass();
            }
            Method method = object.getClass().getMethod(methodName, arguments);
            return method.invoke(object, args);
        }
        catch(Exception ex)
        {
            throw new CryptoProviderException("Could not call method \"" + methodName + "\": method does not exist.");
        }
    }

    /**
     * Wraps the error from invokeMethod in a new message that names the kind of object and the
     * argument asked for.
     */
    private static Object invokeFactory(Object object, String methodName, String argument, String name) throws CryptoProviderException
    {
        try
        {
            return invokeMethod(object, methodName, new Object[]
                    {argument});
        }
        catch(Exception e)
        {
            throw new CryptoProviderException("Could not create instance of " + name + " \"" +
                    argument + "\": " + EncodingException.describe(e));
        }
    }

    /**
     * A class that cannot be loaded makes the constructor throw; getName later returns the class
     * name as given.
     */
    public CryptoProviderFactory(String className) throws Exception
    {
        Class c = Class.forName(className);
        provider = instantiate(c);
        algorithmName = className;
    }

    @Override
    public String getName()
    {
        return algorithmName;
    }

    @Override
    public List asymmetricAlgorithms() throws CryptoProviderException
    {
        // A result that is not a List fails here with a ClassCastException rather than a
        // CryptoProviderException.
        return (List)invokeMethod(provider, "getAsymmetricAlgorithms", null);
    }

    @Override
    public List keyedHashAlgorithms() throws CryptoProviderException
    {
        return (List)invokeMethod(provider, "getKeyedHashAlgorithms", null);
    }

    @Override
    public List symmetricAlgorithms() throws CryptoProviderException
    {
        return (List)invokeMethod(provider, "getSymmetricAlgorithms", null);
    }

    @Override
    public AsymmetricAlgorithm asymmetricAlgorithm(String name) throws CryptoProviderException
    {
        return (AsymmetricAlgorithm)invokeFactory(provider,
                "getAsymmetricAlgorithm", name, "symmetric algorithm");
    }

    @Override
    public HashAlgorithm hashAlgorithm(String name) throws CryptoProviderException
    {
        return (HashAlgorithm)invokeFactory(provider, "getHashAlgorithm", name, "hash algorithm");
    }

    @Override
    public HashAlgorithm tlsHashAlgorithm(String name) throws CryptoProviderException
    {
        try
        {
            // If this provider call fails, it falls back to hashAlgorithm with the same name.
            return (HashAlgorithm)invokeFactory(provider, "getHashAlgorithm", name, "tls hash algorithm");
        }
        catch(CryptoProviderException e)
        {
            return hashAlgorithm(name);
        }
    }

    @Override
    public KeyedHashAlgorithm keyedHashAlgorithm(String name) throws CryptoProviderException
    {
        return (KeyedHashAlgorithm)invokeFactory(provider, "getKeyedHashAlgorithm", name, "keyed hash algorithm");
    }

    @Override
    public RandomNumberGenerator randomNumberGenerator(String name) throws CryptoProviderException
    {
        return (RandomNumberGenerator)invokeFactory(provider, "getRandomNumberGenerator", name, "random number generator");
    }

    @Override
    public SymmetricAlgorithm symmetricAlgorithm(String name) throws CryptoProviderException
    {
        return (SymmetricAlgorithm)invokeFactory(provider, "getSymmetricAlgorithm", name, "symmetric algorithm");
    }
}
