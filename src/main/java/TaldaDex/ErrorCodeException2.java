package TaldaDex;

/**
 * Checked exception carrying a mutable integer error code next to the message.
 */
public class ErrorCodeException2 extends Exception {
	private int errorCode;

	/**
	 * This constructor leaves the message null.
	 */
	public ErrorCodeException2(int errorCode) {
		this.errorCode = errorCode;
	}

	public ErrorCodeException2(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public ErrorCodeException2(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
