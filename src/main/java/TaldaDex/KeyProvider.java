package TaldaDex;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * Supplies the private key of a certificate for unwrapping encrypted keys.
 */
class KeyProvider
{
    private final X509Certificate certificate;
    private final PrivateKey privateKey;

    public KeyProvider(X509Certificate certificate, PrivateKey privateKey)
    {
        this.certificate = certificate;
        this.privateKey = privateKey;
    }

    public X509Certificate getCertificate()
    {
        return certificate;
    }

    public PrivateKey getPrivateKey()
    {
        return privateKey;
    }
}
