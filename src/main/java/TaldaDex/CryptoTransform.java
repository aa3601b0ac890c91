package TaldaDex;

/**
 * A transform fed block by block: updateAndCopy takes data and writes what is done so far,
 * digestBlock takes the last data and returns the rest of the result.
 */
public interface CryptoTransform {
	boolean isReusable();

	boolean isStreaming();

	/** Input block size in bytes. */
	int getBlockSize();

	/** Output block size in bytes. */
	int getPadding();

	int updateAndCopy(byte[] source, int offset, int length, byte[] output, int outputOffset) throws QueryException;

	byte[] digestBlock(byte[] source, int offset, int length) throws QueryException;
}
