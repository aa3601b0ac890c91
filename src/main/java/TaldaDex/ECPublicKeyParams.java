/*
 * Builds EC public key data from a curve OID string and a point, keeping the point's affine
 * coordinates, the curve order and the compression setting.
 */
package TaldaDex;

import java.math.BigInteger;
import java.security.spec.ECPoint;

class ECPublicKeyParams extends EcKeyData {

	public ECPublicKeyParams(String curveOID, ECPoint publicPoint, BigInteger order, String zCompressed) {
		
		curveId = AsnObjectId.fromString(curveOID);
		x = publicPoint.getAffineX();
		y = publicPoint.getAffineY();
		this.order = order;
		
		setCompressed(zCompressed);
	}
}
