package TaldaDex;

/**
 * Callbacks through which the BlockCipher2 engine reports to its component.
 */
public interface CipherCallback {
	void onError(int type, String name);

	void onProgress(long current, int total);
}
