package TaldaDex;

import java.security.interfaces.EdECPrivateKey;
import java.security.spec.NamedParameterSpec;
import java.util.Optional;

/**
 * EdDSA private key over its raw seed (RFC 8032), usable with the platform's EdDSA signatures.
 * An OpenSSH-style value of seed followed by the public key is cut to the seed.
 */
class EdDsaPrivateKey implements EdECPrivateKey
{
    private static final long serialVersionUID = 1L;

    private final byte[] seed;
    private final byte[] publicKey;
    final String name;
    private final transient EdDsaDomain domain;

    public EdDsaPrivateKey(byte[] privateKey, byte[] publicKey, String name, EdDsaDomain domain)
    {
        if (privateKey.length != domain.keyLength && privateKey.length != 2 * domain.keyLength)
            throw new DerException(280, "Invalid EdDSA private key length.");
        this.seed = DerCodec.slice(privateKey, 0, domain.keyLength);
        this.publicKey = publicKey;
        this.name = name;
        this.domain = domain;
    }

    public int getCurve()
    {
        return domain.curve;
    }

    @Override
    public Optional<byte[]> getBytes()
    {
        return Optional.of(seed.clone());
    }

    @Override
    public NamedParameterSpec getParams()
    {
        return domain.params;
    }

    @Override
    public String getAlgorithm()
    {
        return "EdDSA";
    }

    @Override
    public String getFormat()
    {
        return "PKCS#8";
    }

    @Override
    public byte[] getEncoded()
    {
        return domain.toPkcs8(seed);
    }
}
