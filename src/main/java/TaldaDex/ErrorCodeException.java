/*
 * Runtime exception that carries an integer error code beside its message and cause. Constructors
 * that wrap another throwable take the code from it when it is itself an ErrorCodeException, and
 * otherwise use 700. The wrapper without a message also reuses that exception's message, or
 * prefixes "System error: " to the message of any other throwable.
 */
package TaldaDex;

public class ErrorCodeException extends RuntimeException {
    private int errorCode = 0;

    public static String messageOf(Throwable e) {
    	return e.getMessage();
    }
    
    public static int codeOf(Throwable e) {
    	return extractCode(e);
    }
    
    private static int extractCode(Throwable cause) {
        if (cause instanceof ErrorCodeException) {
            return ((ErrorCodeException) cause).getErrorCode();
        } else {
            // Any other throwable, including a null cause, maps to code 700.
            return 700;
        }
    }
    
    private static String extractMessage(Throwable cause) {
        if (cause instanceof ErrorCodeException) {
            return ((ErrorCodeException) cause).getMessage();
        } else {
        	return "System error: " + ErrorCodeException.messageOf(cause);
        }        
    }

    public ErrorCodeException(final Throwable cause, final int errorCode, final String message) {
        super(message, cause);
        this.errorCode = errorCode;
    }
    
    public ErrorCodeException(final int errorCode, final String message) {
        this(null, errorCode, message);
    }
    
    public ErrorCodeException(final String message) {
        // With neither a cause nor an explicit code, the error code is 0.
        this(0, message);
    }
    
    public ErrorCodeException(final Throwable cause, final String message) {
        this(cause, ErrorCodeException.extractCode(cause), message);
    }

    public ErrorCodeException(final Throwable cause) {
        this(cause, extractMessage(cause));
    }
    
    /**
     * Retrieves this Exception's error code.
     * @return int error code.
     */
    public int getErrorCode() {
        return this.errorCode;
    }
}
