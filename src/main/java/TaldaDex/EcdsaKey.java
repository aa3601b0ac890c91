package TaldaDex;

import java.math.BigInteger;
import java.security.spec.ECParameterSpec;

/**
 * EC key read from an SSH key blob, with the SSH curve names (nistp256, ...) and the helpers
 * that write an EC point in SSH form.
 */
class EcdsaKey extends EcKeyData
{
    String comment = "";

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public String getComment()
    {
        return comment;
    }

    /**
     * Takes the private scalar (unsigned big-endian bytes) on the named curve and builds the key
     * pair.
     */
    public void loadPrivateKey(byte[] scalar, String curveName)
    {
        curve = EcCurves.forName(curveName);
        privateKey = new BigInteger(1, scalar);
        x = null;
        y = null;
        buildKeys(null);
    }

    /**
     * Standard curve name for an SSH curve name; fails for a name it does not know.
     */
    public static String curveNameOf(String sshName)
    {
        String name = EcCurves.standardName(sshName);
        if (name == null)
            throw new DerException(280, "Unsupported elliptic curve: " + sshName + ".");
        return name;
    }

    public static int curveSize(ECParameterSpec params)
    {
        return params.getCurve().getField().getFieldSize();
    }

    /**
     * SSH curve name (nistp256, nistp384, nistp521) for a standard curve name.
     */
    public static String sshCurveName(String name)
    {
        String std = EcCurves.standardName(name);
        return std == null ? null : "nistp" + std.substring(4, 7);
    }

    /**
     * Magnitude bytes of a non-negative value, without a sign octet.
     */
    public static byte[] toUnsignedBytes(BigInteger value)
    {
        byte[] b = value.toByteArray();
        if (b.length > 1 && b[0] == 0)
            return DerCodec.slice(b, 1, b.length - 1);
        return b;
    }

    /**
     * Uncompressed point 0x04 || x || y, each coordinate left-padded to the field size.
     */
    public static byte[] encodePoint(byte[] x, byte[] y, int size)
    {
        int n = (size + 7) / 8;
        byte[] out = new byte[1 + 2 * n];
        out[0] = 4;
        System.arraycopy(x, 0, out, 1 + n - x.length, x.length);
        System.arraycopy(y, 0, out, 1 + 2 * n - y.length, y.length);
        return out;
    }
}
