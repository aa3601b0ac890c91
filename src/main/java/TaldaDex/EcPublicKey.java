/*
 * Public key for an elliptic curve looked up by algorithm name; it stores the affine x and y of
 * point q, the order and an encoding in inherited fields.
 */
package TaldaDex;

import java.math.BigInteger;
import java.security.spec.ECPoint;

class EcPublicKey extends EcKeyBase
{
    public EcPublicKey(String algorithm, ECPoint q, BigInteger order, String encoding)
    {
        curve = CurveRegistry.lookup(algorithm);
        x = q.getAffineX();
        y = q.getAffineY();
        this.order = order;
        setEncoding(encoding);
    }
}
