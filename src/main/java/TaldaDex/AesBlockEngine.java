package TaldaDex;

/**
 * AES in the component's modes and paddings; the block cipher is the JDK's AES.
 */
class AesBlockEngine extends JceBlockEngine {
	AesBlockEngine(byte[] key, byte[] iv, int mode, int padding, int feedbackBits, boolean encrypting) throws QueryException {
		super("AES", 16, key, iv, withFeedback(mode, feedbackBits), padding, encrypting);
	}
}
