package TaldaDex;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Base of the asymmetric key data classes: the key type (1 RSA, 2 DSA, 3 EC, 4 EdDSA) and the
 * platform key objects built from the data.
 */
abstract class AsymmetricKey
{
    int keyType;
    PublicKey publicKey;
    PrivateKey privateKey;

    /**
     * The platform key factory for algorithm, from the named provider, or from the first provider
     * that has it when the name is null or empty.
     */
    protected KeyFactory getKeyFactory(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException
    {
        if (provider == null || provider.isEmpty())
            return KeyFactory.getInstance(algorithm);
        return KeyFactory.getInstance(algorithm, provider);
    }

    public int getKeyType()
    {
        return keyType;
    }

    public PublicKey getPublicKey()
    {
        return publicKey;
    }

    public PrivateKey getPrivateKey()
    {
        return privateKey;
    }

    /**
     * Key size in bits, or 0 when unknown.
     */
    public abstract int getKeySize();
}
