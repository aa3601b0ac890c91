package TaldaDex;

import java.math.BigInteger;

/**
 * Key read from the private key of a PKCS#8 PrivateKeyInfo: an EC private key (RFC 5915) on the
 * curve its algorithm parameters name, or an RSA private key (PKCS#1) when no curve is named.
 */
class Pkcs8KeyInfo extends AsymmetricKey
{
    private int keySize;

    /**
     * Builds the keys from the private key octets; curveOid is the named curve of an EC key
     * (null or empty for RSA). The provider name, when given, selects the key factory.
     */
    protected void readPrivateKey(byte[] key, String provider, String curveOid)
    {
        try
        {
            if (curveOid != null && EcCurves.standardName(curveOid) != null)
                readEcKey(key, provider, curveOid);
            else
            {
                RsaPrivateKeyDecoder rsa = new RsaPrivateKeyDecoder(key, provider);
                keyType = rsa.keyType;
                publicKey = rsa.publicKey;
                privateKey = rsa.privateKey;
                keySize = rsa.getKeySize();
            }
        }
        catch (RuntimeException e)
        {
            throw new EncodingException(e, 280, "Error decoding key: password was incorrect.");
        }
    }

    /**
     * ECPrivateKey: SEQUENCE { version, privateKey OCTET STRING, [0] parameters OPTIONAL,
     * [1] publicKey BIT STRING OPTIONAL }.
     */
    private void readEcKey(byte[] key, String provider, String curveOid)
    {
        AsnReader reader = new AsnReader(key);
        reader.readSequence();
        reader.skipElement();
        EcKeyData ec = new EcKeyData();
        ec.curveId = AsnObjectId.fromString(EcCurves.oidOf(curveOid));
        ec.privateKey = new BigInteger(1, reader.readBytes());
        while (reader.peekTag() != 0)
        {
            byte[] field = reader.readBytes();
            if (reader.getLastTag() == 0xA1)
            {
                byte[] bits = parseContent(field);
                int n = (bits.length - 2) / 2;
                ec.x = new BigInteger(1, DerCodec.slice(bits, 2, n));
                ec.y = new BigInteger(1, DerCodec.slice(bits, 2 + n, n));
            }
        }
        ec.buildKeys(provider);
        keyType = 3;
        publicKey = ec.getPublicKey();
        privateKey = ec.getPrivateKey();
        keySize = ec.curve.getCurve().getField().getFieldSize();
    }

    /**
     * Content of the first element in data.
     */
    protected byte[] parseContent(byte[] data)
    {
        return new AsnReader(data).readBytes();
    }

    @Override
    public int getKeySize()
    {
        return keySize;
    }
}
