package TaldaDex;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM steps on a GcmState, done by the JDK's AES/GCM. Encryption runs it directly. Decryption
 * uses that GCM ciphertext is plaintext XOR a key stream: encrypting the ciphertext gives the
 * plaintext, and encrypting that plaintext again (shadow) gives the tag the ciphertext should
 * carry, which the caller compares with the one it got. Data must come in whole 16-byte blocks
 * except for the last part of a message. The tag is the front of the full 128-bit GCM tag.
 */
final class GcmEngine {
	private GcmEngine() {
	}

	static void init(GcmState state) {
		state.phase = 0;
		state.main = null;
		state.shadow = null;
		state.encrypting = null;
		state.fullTag = null;
	}

	static void setIv(GcmState state, byte[] nonce) throws QueryException {
		if (nonce == null || nonce.length == 0)
			throw new QueryException("Nonce must be specified.");
		byte[] key = AesKeySchedule.keyOf(state.keySchedule, state.rounds);
		try {
			state.main = newCipher(key, nonce);
			state.shadow = newCipher(key, nonce);
		} catch (GeneralSecurityException e) {
			throw new QueryException("AES-GCM could not be started: " + e.getMessage());
		}
		state.phase = 1;
	}

	private static Cipher newCipher(byte[] key, byte[] nonce) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
		return c;
	}

	static void addAad(GcmState state, byte[] associatedData) {
		if (associatedData != null && associatedData.length > 0) {
			state.main.updateAAD(associatedData);
			state.shadow.updateAAD(associatedData);
		}
	}

	/**
	 * Encrypting reads plaintext and writes ciphertext; decrypting reads ciphertext and writes
	 * plaintext.
	 */
	static void process(GcmState state, byte[] plaintext, byte[] ciphertext, boolean encrypt) throws Exception {
		if (state.phase == 0)
			throw new QueryException("GCM nonce is not set.");
		state.phase = 2;
		state.encrypting = encrypt;
		byte[] in = encrypt ? plaintext : ciphertext;
		byte[] out = run(state, state.main, in);
		System.arraycopy(out, 0, encrypt ? ciphertext : plaintext, 0, in.length);
		if (!encrypt)
			run(state, state.shadow, out);
	}

	private static byte[] run(GcmState state, Cipher c, byte[] in) throws Exception {
		if (state.fullTag != null)
			throw new QueryException("GCM message is already finished.");
		if (in.length % 16 == 0) {
			byte[] out = c.update(in);
			out = out == null ? new byte[0] : out;
			if (out.length != in.length)
				throw new QueryException("GCM data must come in whole blocks before the last part.");
			return out;
		}
		// The last part of a message: finish the GCM run now and keep its tag.
		byte[] out = c.doFinal(in);
		if (c == state.shadow || Boolean.TRUE.equals(state.encrypting))
			state.fullTag = java.util.Arrays.copyOfRange(out, out.length - 16, out.length);
		return java.util.Arrays.copyOf(out, in.length);
	}

	static void finish(GcmState state, byte[] tag) throws Exception {
		if (state.fullTag == null) {
			Cipher c = Boolean.FALSE.equals(state.encrypting) ? state.shadow : state.main;
			if (c == null)
				throw new QueryException("GCM nonce is not set.");
			byte[] out = c.doFinal();
			state.fullTag = java.util.Arrays.copyOfRange(out, out.length - 16, out.length);
		}
		System.arraycopy(state.fullTag, 0, tag, 0, Math.min(tag.length, 16));
		state.phase = 0;
		state.fullTag = null;
	}
}
