package TaldaDex;

import java.security.GeneralSecurityException;
import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AEAD transform done by a JDK cipher that takes the nonce as an IV and a 128-bit tag at the end
 * of the ciphertext (ChaCha20-Poly1305). The whole message goes through processBytes; a tag that
 * does not match gives error 2001.
 */
class JceAeadTransform extends AeadBlockTransform implements AeadTransform {
	private final String algorithm;
	private final byte[] key;
	private final byte[] associatedData;
	private final boolean encrypting;
	private byte[] tag;

	JceAeadTransform(String algorithm, byte[] key, byte[] nonce, byte[] associatedData, byte[] tag, boolean encrypting) {
		super(nonce, 64, 64);
		this.algorithm = algorithm;
		this.key = key;
		this.associatedData = associatedData;
		this.tag = tag;
		this.encrypting = encrypting;
	}

	@Override
	protected void processBlocks() throws Exception {
		throw new QueryException(algorithm + " takes the whole message at once.");
	}

	@Override
	public int updateAndCopy(byte[] source, int offset, int length, byte[] output, int outputOffset) throws QueryException {
		throw new QueryException(algorithm + " takes the whole message at once.");
	}

	@Override
	public byte[] processBytes(byte[] input, int offset, int length) throws Exception {
		Cipher c = Cipher.getInstance(algorithm);
		try {
			c.init(encrypting ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));
		} catch (GeneralSecurityException e) {
			throw new QueryException(algorithm + " could not be started: " + e.getMessage());
		}
		if (associatedData != null && associatedData.length > 0)
			c.updateAAD(associatedData);
		if (encrypting) {
			byte[] out = c.doFinal(input, offset, length);
			tag = java.util.Arrays.copyOfRange(out, length, out.length);
			return java.util.Arrays.copyOf(out, length);
		}
		if (tag == null || tag.length <= 0)
			throw new ErrorCodeException("Tag must be specified.");
		c.update(input, offset, length);
		try {
			return c.doFinal(tag);
		} catch (AEADBadTagException e) {
			throw new ErrorCodeException(2001, "Failed to decrypt: invalid cipher/tag.");
		}
	}

	@Override
	public byte[] getTag() {
		return tag;
	}

	@Override
	public void setTag(byte[] tag) {
		this.tag = tag;
	}
}
