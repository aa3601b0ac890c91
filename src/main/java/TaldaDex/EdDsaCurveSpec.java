/*
 * Holds an EdDSA curve id as a serializable parameter spec, accepting only ids 3 and 4.
 */
package TaldaDex;

import java.io.Serializable;
import java.security.spec.AlgorithmParameterSpec;

class EdDsaCurveSpec implements Serializable,
AlgorithmParameterSpec
{

	public EdDsaCurveSpec(int _curve) 
	{
		if(_curve != 3 && _curve != 4)
			throw new DerException(280, "Invalid EdDSA curve.");
		curve = _curve;
	}
	private int curve;
	public int getCurve() {
		return curve;
	}
}
