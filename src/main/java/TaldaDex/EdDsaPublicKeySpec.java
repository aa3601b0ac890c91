package TaldaDex;

import java.security.spec.X509EncodedKeySpec;

/**
 * Raw EdDSA public key as an X.509 key spec for a platform key factory.
 */
class EdDsaPublicKeySpec extends X509EncodedKeySpec
{
    public EdDsaPublicKeySpec(byte[] publicKey, EdDsaDomain domain)
    {
        super(domain.toX509(publicKey));
    }
}
