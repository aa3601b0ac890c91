package TaldaDex;

/**
 * A signature algorithm: signs and verifies data with the key it holds.
 */
public abstract class SignatureAlgorithm
{
    public abstract byte[] sign(byte[] data) throws QueryException;

    public abstract boolean verify(byte[] data, byte[] signature) throws QueryException;

    /**
     * Makes a new key pair: keyBytes holds the private key (PKCS#8), ivBytes the public key
     * (X.509); with use set, the signer also takes the pair as its key.
     */
    public abstract KeyMaterial generateKey(boolean use) throws QueryException;

    /**
     * Takes the private key from keyBytes (PKCS#8) and the public key from ivBytes (X.509);
     * either may be null.
     */
    public abstract void setKey(KeyMaterial key) throws QueryException;
}
