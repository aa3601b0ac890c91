package TaldaDex;

/**
 * A transform of an authenticated cipher: processBytes encrypts (and makes the tag) or checks the
 * tag and decrypts a whole message.
 */
public interface AeadTransform extends CryptoTransform {
	byte[] getTag();

	void setTag(byte[] tag);

	byte[] processBytes(byte[] input, int offset, int length) throws Exception;
}
