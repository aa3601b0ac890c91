package TaldaDex;

/**
 * An ErrorCodeException passed on by a facade (RadiusConfig) as an unchecked exception of its
 * own, with the cause's code and message.
 */
class WrappedException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	private final int code;

	WrappedException(ErrorCodeException cause)
	{
		super(cause.getMessage(), cause);
		this.code = cause.getErrorCode();
	}

	public int getCode()
	{
		return code;
	}
}
