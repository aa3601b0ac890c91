package TaldaDex;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;

/**
 * EC key data: the curve (by OID or parameters), the public point (x, y), the curve order and
 * the private scalar; buildKeys turns them into platform keys.
 */
class EcKeyData
{
    int keyType = 3;
    AsnObjectId curveId;
    ECParameterSpec curve;
    BigInteger x;
    BigInteger y;
    BigInteger order;
    BigInteger privateKey;
    PublicKey publicKey;
    PrivateKey jcaPrivateKey;

    /**
     * Builds the keys from the data (as buildKeys); ECPublicKeyParams passes its last argument,
     * the provider name, here.
     */
    public void setCompressed(String provider)
    {
        buildKeys(provider);
    }

    /**
     * Builds the platform public key from (x, y) and the private key from the scalar, whichever
     * are set; the named provider is used when given. A missing public point is computed from the
     * private scalar.
     */
    public void buildKeys(String provider)
    {
        if (curve == null && curveId != null)
            curve = EcCurves.forName(curveId.toString());
        if (curve == null)
            throw new DerException(280, "EC key data has no curve.");
        if ((x == null || y == null) && privateKey == null)
            throw new DerException(280, "EC key data contained no public or private values.");
        if (x == null || y == null)
            derivePublicPoint();
        try
        {
            KeyFactory factory = (provider == null || provider.isEmpty()) ? KeyFactory.getInstance("EC")
                    : KeyFactory.getInstance("EC", provider);
            publicKey = factory.generatePublic(new ECPublicKeySpec(new ECPoint(x, y), curve));
            if (privateKey != null)
                jcaPrivateKey = factory.generatePrivate(new ECPrivateKeySpec(privateKey, curve));
        }
        catch (Exception e)
        {
            throw new DerException(280, "Could not validate EC key data.");
        }
    }

    /**
     * Public point d*G of the private scalar, computed with BouncyCastle's curve arithmetic.
     */
    private void derivePublicPoint()
    {
        int bits = curve.getCurve().getField().getFieldSize();
        ECNamedCurveParameterSpec named = ECNamedCurveTable.getParameterSpec(EcCurves.nameForSize(bits));
        org.bouncycastle.math.ec.ECPoint q = named.getG().multiply(privateKey).normalize();
        x = q.getAffineXCoord().toBigInteger();
        y = q.getAffineYCoord().toBigInteger();
    }

    public PublicKey getPublicKey()
    {
        return publicKey;
    }

    public PrivateKey getPrivateKey()
    {
        return jcaPrivateKey;
    }
}
