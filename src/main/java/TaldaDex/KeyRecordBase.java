package TaldaDex;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.DSAPublicKeySpec;

/**
 * DSA public key record (p, q, g, y) with the passphrase of the key it came from.
 */
class KeyRecordBase
{
    BigInteger p;
    BigInteger q;
    BigInteger g;
    BigInteger y;
    String passphrase;

    public void setPassphrase(String passphrase)
    {
        this.passphrase = passphrase;
    }

    /**
     * The record as a platform DSA public key.
     */
    public PublicKey getPublicKey() throws GeneralSecurityException
    {
        return KeyFactory.getInstance("DSA").generatePublic(new DSAPublicKeySpec(y, p, q, g));
    }
}
