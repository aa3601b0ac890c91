package TaldaDex;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Base of key classes that hold platform key objects (jcePublicKey, jcePrivateKey) and an
 * elliptic curve id.
 */
class JceKeyBase
{
    int keyType;
    PublicKey jcePublicKey;
    PrivateKey jcePrivateKey;

    /**
     * The platform key factory for algorithm from the named provider.
     */
    protected KeyFactory getKeyFactory(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException
    {
        if (provider == null || provider.isEmpty())
            return KeyFactory.getInstance(algorithm);
        return KeyFactory.getInstance(algorithm, provider);
    }

    /**
     * Curve id of the key, 0 when there is none.
     */
    public int getCurveId()
    {
        return 0;
    }

    public PublicKey getPublicKey()
    {
        return jcePublicKey;
    }

    public PrivateKey getPrivateKey()
    {
        return jcePrivateKey;
    }
}
