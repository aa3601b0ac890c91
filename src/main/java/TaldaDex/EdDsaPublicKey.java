package TaldaDex;

import java.math.BigInteger;
import java.security.interfaces.EdECPublicKey;
import java.security.spec.EdECPoint;
import java.security.spec.NamedParameterSpec;

/**
 * EdDSA public key over its raw encoding (RFC 8032), usable with the platform's EdDSA
 * signatures.
 */
class EdDsaPublicKey implements EdECPublicKey
{
    private static final long serialVersionUID = 1L;

    final int curve;
    /** The raw public key. */
    final byte[] encoded;
    private final transient EdDsaDomain domain;

    public EdDsaPublicKey(byte[] encoded, EdDsaDomain domain)
    {
        if (encoded.length != domain.keyLength)
            throw new DerException(280, "Invalid EdDSA public key length.");
        this.encoded = encoded.clone();
        this.domain = domain;
        this.curve = domain.curve;
    }

    public int getCurve()
    {
        return curve;
    }

    /**
     * y is the little-endian value without the top bit, which tells whether x is odd.
     */
    @Override
    public EdECPoint getPoint()
    {
        byte[] be = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++)
            be[i] = encoded[encoded.length - 1 - i];
        boolean xOdd = (be[0] & 0x80) != 0;
        be[0] &= 0x7F;
        return new EdECPoint(xOdd, new BigInteger(1, be));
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
        return "X.509";
    }

    @Override
    public byte[] getEncoded()
    {
        return domain.toX509(encoded);
    }
}
