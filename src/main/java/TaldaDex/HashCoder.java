package TaldaDex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a byte array (the JDK's), used for the machine part of generated ObjectIds.
 */
public class HashCoder
{
    private final MessageDigest digest;

    public HashCoder()
    {
        try
        {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void reset()
    {
        digest.reset();
    }

    public byte[] digest(byte[] input)
    {
        return digest.digest(input);
    }
}
