package TaldaDex;

/**
 * Checked exception with a numeric error code; foreign causes get code 700.
 */
public class ConnectionException extends Exception {
    private int code;

    public static String messageOf(Throwable e) {
        return e.getMessage();
    }

    public static int codeOf(Throwable e) {
        return (e instanceof ConnectionException) ? ((ConnectionException) e).getCode() : 700;
    }

    public ConnectionException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public ConnectionException(int code, String message) {
        this(null, code, message);
    }

    public ConnectionException(String message) {
        this(0, message);
    }

    public ConnectionException(Throwable cause) {
        this(cause, codeOf(cause), (cause instanceof ConnectionException) ? cause.getMessage() : "System error: " + messageOf(cause));
    }

    public int getCode() {
        return code;
    }
}
