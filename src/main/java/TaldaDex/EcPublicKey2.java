/*
 * Sets the curve from its name, the point from p's affine coordinates and the private scalar k,
 * then derives keys with buildKeys(key).
 */
package TaldaDex;

import java.math.BigInteger;
import java.security.spec.ECPoint;

class EcPublicKey2 extends EcKeyData {
	public EcPublicKey2(String type, ECPoint p, BigInteger k, String key) {
		curve = EcCurves.forName(type);

		x = p.getAffineX();
		y = p.getAffineY();
		privateKey = k;

		buildKeys(key);
	}
}
