package TaldaDex;

/**
 * Receives the errors and progress reports of a BlockCipher2 component.
 */
public interface BlockCipherListener {
	void onError(int type, String name);

	/** current: bytes done so far; total: percent done (100 when a message is finished). */
	void onProgress(long current, int total);
}
