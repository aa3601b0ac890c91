package TaldaDex;

import java.io.IOException;

/**
 * I/O and decoding error with a numeric code; its static helpers give the message of any
 * exception for logs and wrapped errors.
 */
public class DecodeException extends IOException {
    private int code;

    public DecodeException(int code, String message) {
        this(null, code, message);
    }

    public DecodeException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The message of e, or its class name when it has none.
     */
    public static String messageOf(Throwable e) {
        if (e == null)
            return "";
        String m = e.getMessage();
        return (m == null || m.isEmpty()) ? e.getClass().getName() : m;
    }

    public static String describe(Throwable e) {
        return messageOf(e);
    }

    public static String getMessage(Throwable e) {
        return messageOf(e);
    }

    public static String toMessage(Throwable e) {
        return messageOf(e);
    }
}
