package TaldaDex;

/**
 * Callbacks through which the cipher engine reports to its SymmetricCipher component.
 */
public interface SymmetricCipherApi {
	void onEvent(int id, String message);

	void onProgress(long processed, int total);
}
