package TaldaDex;

import java.util.Base64;

/**
 * Standard base64 decoding into a TextBuffer.
 */
final class Base64Codec
{
    private Base64Codec()
    {
    }

    /**
     * Replaces the content of out with the bytes of the first length bytes of base64 text.
     */
    public static void decodeInto(byte[] base64, int length, TextBuffer out)
    {
        try
        {
            out.setBytes(Base64.getMimeDecoder().decode(DerCodec.slice(base64, 0, length)));
        }
        catch (IllegalArgumentException e)
        {
            throw new ErrorCodeException(446, "Invalid base64 data.");
        }
    }
}
