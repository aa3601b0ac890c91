package TaldaDex;

/**
 * Unchecked error of the cipher components: carries the code and message of the engine's
 * DerException it wraps.
 */
public class CipherRuntimeException extends RuntimeException {
	private final int code;

	public CipherRuntimeException(DerException cause) {
		super(cause.getMessage(), cause);
		this.code = cause.getCode();
	}

	public int getCode() {
		return code;
	}
}
