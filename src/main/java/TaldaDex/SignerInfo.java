package TaldaDex;

import java.math.BigInteger;
import java.util.Vector;

/**
 * PKCS#7 SignerInfo: SEQUENCE { version, issuerAndSerialNumber, digestAlgorithm,
 * [0] authenticatedAttributes OPTIONAL, digestEncryptionAlgorithm, encryptedDigest,
 * [1] unauthenticatedAttributes OPTIONAL }. The parts are kept as read and written back.
 */
class SignerInfo extends SequenceElement
{
    Vector parts = new Vector();
    int version;
    String digestAlgorithm;
    String digestEncryptionAlgorithm;
    byte[] encryptedDigest;
    /** Content of the issuerAndSerialNumber SEQUENCE. */
    byte[] issuerAndSerialNumber;

    public SignerInfo()
    {
        tag = 0x30;
    }

    @Override
    public void encode(DerWriter writer) throws DerException
    {
        DerWriter temp = new DerWriter();
        for (int i = 0; i < parts.size(); i++)
            ((SequenceElement) parts.get(i)).writeTo(temp);
        temp.wrap(tag);
        writer.write(temp.toByteArray());
    }

    @Override
    protected int decode(byte[] data, int offset)
    {
        while (!atContentEnd(data, offset))
        {
            AnyElement part = new AnyElement();
            offset = part.decodeFrom(data, offset);
            if (!part.decoded)
                return offset;
            parts.add(part);
        }
        // optional [0] attributes come after the digest algorithm
        int i = 0;
        if (parts.size() < 5)
            throw new DerException(446, "Error decoding: incomplete SignerInfo.");
        version = new BigInteger(part(i++).getContent()).intValue();
        issuerAndSerialNumber = part(i++).getContent();
        digestAlgorithm = algorithmOf(part(i++));
        if (part(i).tag == 0xA0)
            i++;
        digestEncryptionAlgorithm = algorithmOf(part(i++));
        encryptedDigest = part(i).getContent();
        return offset;
    }

    private SequenceElement part(int i)
    {
        if (i >= parts.size())
            throw new DerException(446, "Error decoding: incomplete SignerInfo.");
        return (SequenceElement) parts.get(i);
    }

    private static String algorithmOf(SequenceElement algorithmIdentifier)
    {
        AnyElement oid = new AnyElement();
        oid.decodeFrom(algorithmIdentifier.getContent(), 0);
        return DerCodec.oidString(oid.getContent());
    }
}
