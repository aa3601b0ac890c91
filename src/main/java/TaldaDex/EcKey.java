package TaldaDex;

/**
 * EC key as JWK values: curve (0 P-256, 1 P-384, 2 P-521), the public coordinates x and y and
 * the private value d, each as unsigned big-endian bytes.
 */
class EcKey
{
    private int curve;
    private byte[] x = new byte[0];
    private byte[] y = new byte[0];
    private byte[] d = new byte[0];

    public int getCurve()
    {
        return curve;
    }

    public void setCurve(int curve)
    {
        this.curve = curve;
    }

    public byte[] getX()
    {
        return x.clone();
    }

    public void setX(byte[] data, int offset, int count)
    {
        x = DerCodec.slice(data, offset, count);
    }

    public byte[] getY()
    {
        return y.clone();
    }

    public void setY(byte[] data, int offset, int count)
    {
        y = DerCodec.slice(data, offset, count);
    }

    public byte[] getPrivateKey()
    {
        return d.clone();
    }

    public void setPrivateKey(byte[] data, int offset, int count)
    {
        d = DerCodec.slice(data, offset, count);
    }

    public boolean isPublicOnly()
    {
        return d.length == 0;
    }

    public boolean isEmpty()
    {
        return x.length == 0 && y.length == 0 && d.length == 0;
    }

    public void clear()
    {
        curve = 0;
        x = new byte[0];
        y = new byte[0];
        d = new byte[0];
    }

    public void assign(EcKey other)
    {
        curve = other.curve;
        x = other.x.clone();
        y = other.y.clone();
        d = other.d.clone();
    }
}
