package TaldaDex;

/**
 * Receives error reports and counts tagged with an integer code.
 */
public interface ErrorSink {
	public void reportError(int code, String message);

	public void reportCount(long count, int code);
}
