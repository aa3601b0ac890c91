package TaldaDex;

import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Raw EdDSA private key (the seed, or seed and public key) as a PKCS#8 key spec for a platform
 * key factory.
 */
class EdDsaPrivateKeySpec extends PKCS8EncodedKeySpec
{
    public EdDsaPrivateKeySpec(byte[] privateKey, EdDsaDomain domain)
    {
        super(domain.toPkcs8(DerCodec.slice(privateKey, 0, domain.keyLength)));
    }
}
