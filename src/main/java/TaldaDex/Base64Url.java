package TaldaDex;

import java.util.Base64;

/**
 * Base64url without padding (RFC 7515 appendix C), the encoding of JOSE header values.
 */
final class Base64Url
{
    private Base64Url()
    {
    }

    /**
     * Appends the base64url text of count bytes of data from offset.
     */
    public static void encode(byte[] data, int offset, int count, TextBuffer out)
    {
        byte[] part = DerCodec.slice(data, offset, count);
        out.append(Base64.getUrlEncoder().withoutPadding().encodeToString(part));
    }

    /**
     * Appends the bytes of base64url text (padding allowed); fails with JoseException 201 on
     * other text.
     */
    public static void decode(String text, TextBuffer out)
    {
        try
        {
            out.appendBytes(Base64.getUrlDecoder().decode(text.trim()));
        }
        catch (IllegalArgumentException e)
        {
            throw new JoseException(201, "Invalid base64url data.");
        }
    }
}
