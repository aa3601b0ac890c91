package TaldaDex;

import java.io.IOException;

/**
 * Error of the deflate engine, with a numeric code.
 */
class DeflateException extends IOException
{
    private final int code;

    DeflateException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
