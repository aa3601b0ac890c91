package TaldaDex;

/**
 * Encoding or decoding error of the AsnSequence elements.
 */
class AsnEncodingException extends EncodingException
{
    public AsnEncodingException(int code, String message)
    {
        super(code, message);
    }
}
