package TaldaDex;

import java.security.AlgorithmParameters;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;

/**
 * The NIST prime curves by name (secp256r1, nistp256, P-256, prime256v1, ...) or OID, as
 * platform curve parameters.
 */
final class EcCurves
{
    private static final String[][] CURVES = {
        { "secp256r1", "1.2.840.10045.3.1.7", "nistp256", "P-256", "prime256v1" },
        { "secp384r1", "1.3.132.0.34", "nistp384", "P-384" },
        { "secp521r1", "1.3.132.0.35", "nistp521", "P-521" },
    };

    private EcCurves()
    {
    }

    /**
     * The standard name (secp256r1, secp384r1 or secp521r1) for any known name or OID, or null.
     */
    static String standardName(String name)
    {
        for (String[] curve : CURVES)
            for (String alias : curve)
                if (alias.equalsIgnoreCase(name))
                    return curve[0];
        return null;
    }

    static String oidOf(String name)
    {
        for (String[] curve : CURVES)
            if (curve[0].equals(standardName(name)))
                return curve[1];
        return null;
    }

    /**
     * Curve parameters for a name or OID; fails with error 280 for an unknown curve.
     */
    public static ECParameterSpec forName(String name)
    {
        String std = standardName(name);
        if (std == null)
            throw new DerException(280, "Unsupported elliptic curve: " + name + ".");
        try
        {
            AlgorithmParameters params = AlgorithmParameters.getInstance("EC");
            params.init(new ECGenParameterSpec(std));
            return params.getParameterSpec(ECParameterSpec.class);
        }
        catch (Exception e)
        {
            throw new DerException(280, "Unsupported elliptic curve: " + name + ".");
        }
    }

    /**
     * Standard name of the curve with a field of the given size in bits, or null.
     */
    public static String nameForSize(int bits)
    {
        switch (bits)
        {
        case 256:
            return CURVES[0][0];
        case 384:
            return CURVES[1][0];
        case 521:
            return CURVES[2][0];
        default:
            return null;
        }
    }
}
