package TaldaDex;

/**
 * Receives the events and progress reports of a SymmetricCipher.
 */
public interface CipherListener {
	void onEvent(int id, String message);

	/** processed: bytes done so far; total: percent done (100 when a message is finished). */
	void onProgress(long processed, int total);
}
