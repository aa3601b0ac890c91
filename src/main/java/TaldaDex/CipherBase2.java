package TaldaDex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Engine of the SymmetricCipher component. It keeps the settings (algorithm: AES (the default when
 * empty), DES, 3DES, Blowfish, RC2 or Twofish; mode and padding numbered as in SymmetricCipher;
 * key and IV, or a password and salt from which PBKDF2-HMAC-SHA1 with 1000 iterations derives
 * them; the additional key of the checksum) and encrypts or decrypts messages handed over in one
 * or more buffers, the last one marked final. The cipher must be enabled (initialize enables it).
 * With the checksum on, an encrypted message ends in an HMAC-SHA256 of its ciphertext keyed with
 * the additional key (or the key when that is empty), which decryption checks and removes. An
 * output stream, when set, also receives every result; with an input stream set, a null buffer
 * means the rest of that stream. Errors are DerExceptions.
 */
public class CipherBase2 {
	private static final int CHECKSUM_SIZE = 32;
	private static final int PBKDF2_ITERATIONS = 1000;

	/** True while the component applies its defaults. */
	public boolean initializing = false;

	private final Object target;
	/** Kept for the component; the buffer and stream API of this engine writes no files. */
	private boolean optionFlag = false;
	private int mode = 0;
	private int padding = 0;
	private String password = "";
	private byte[] key = new byte[0];
	private byte[] iv = new byte[0];
	private byte[] auxKey = new byte[0];
	private String algorithm = "";
	private String salt = "";
	private boolean enabled = false;
	private boolean checksum = false;
	private boolean ready = false;
	private InputStream input = null;
	private OutputStream output = null;

	private ModeTransform transform = null;
	private boolean encrypting = false;
	private byte[] pending = new byte[0];
	private Mac mac = null;
	private long processed = 0;

	/**
	 * target receives the progress reports (a SymmetricCipherApi); token and kind name the caller
	 * and are not needed by this engine.
	 */
	public CipherBase2(Object target, Object token, int kind) {
		this.target = target;
	}

	// ----- settings -----

	public void setOptionFlag(boolean value) {
		optionFlag = value;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int value) {
		mode = value;
		changed();
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int value) {
		padding = value;
		changed();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		password = value == null ? "" : value;
		changed();
	}

	public byte[] getKey() {
		return (byte[]) key.clone();
	}

	public void setKey(byte[] value) {
		key = value == null ? new byte[0] : value;
		changed();
	}

	public byte[] getIv() {
		return (byte[]) iv.clone();
	}

	public void setIv(byte[] value) {
		iv = value == null ? new byte[0] : value;
		changed();
	}

	public byte[] getAuxKey() {
		return (byte[]) auxKey.clone();
	}

	public void setAuxKey(byte[] value) {
		auxKey = value == null ? new byte[0] : value;
		changed();
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String value) {
		String v = value == null ? "" : value;
		if (v.length() > 0)
			spec(v);
		algorithm = v;
		changed();
	}

	public String getSaltString() {
		return salt;
	}

	public byte[] getSalt() {
		return salt.getBytes(StandardCharsets.UTF_8);
	}

	public void setSalt(String value) {
		salt = value == null ? "" : value;
		changed();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}

	public void setChecksum(boolean value) {
		checksum = value;
		changed();
	}

	public String getEncoding() {
		return "UTF-8";
	}

	public boolean isReady() {
		return ready;
	}

	public void setInput(InputStream value) {
		input = value;
	}

	public void setOutput(OutputStream value) {
		output = value;
	}

	private void changed() {
		ready = false;
		transform = null;
		pending = new byte[0];
	}

	// ----- work -----

	/**
	 * Checks that a key (or a password) is there, prepares the cipher and enables it.
	 */
	public void initialize() {
		keyMaterial();
		ready = true;
		enabled = true;
	}

	public byte[] encrypt(byte[] value, boolean finalBuffer) {
		return run(true, value, finalBuffer);
	}

	public byte[] decrypt(byte[] value, boolean finalBuffer) {
		return run(false, value, finalBuffer);
	}

	/**
	 * Encrypts the UTF-8 bytes of the text as one message and gives the result in Base64.
	 */
	public String encodeString(String value) {
		if (value == null)
			throw new DerException("Parameter value cannot be null.");
		reset();
		return Base64.getEncoder().encodeToString(run(true, value.getBytes(StandardCharsets.UTF_8), true));
	}

	/**
	 * Ends the message under way; the rest of its output goes to the output stream.
	 */
	public void finish() {
		if (transform != null)
			run(encrypting, new byte[0], true);
	}

	/**
	 * Drops the message under way; the settings stay.
	 */
	public void reset() {
		transform = null;
		pending = new byte[0];
		mac = null;
		processed = 0;
	}

	public void dispose() {
		java.util.Arrays.fill(key, (byte) 0);
		java.util.Arrays.fill(auxKey, (byte) 0);
		reset();
		ready = false;
		enabled = false;
	}

	private byte[] run(boolean encrypt, byte[] value, boolean finalBuffer) {
		if (!enabled)
			throw new DerException("The cipher is not enabled.");
		if (value == null) {
			if (input == null)
				throw new DerException("Parameter value cannot be null.");
			value = readAll(input);
		}
		if (transform == null || encrypting != encrypt)
			start(encrypt);
		byte[] data = join(pending, value);
		byte[] result;
		try {
			if (!encrypt && checksum) {
				// The checksum is at the end: keep everything until the last buffer.
				pending = data;
				result = finalBuffer ? checkAndDecrypt(data) : new byte[0];
			} else if (finalBuffer) {
				pending = new byte[0];
				result = transform.finish(data, 0, data.length);
				if (encrypt && checksum) {
					mac.update(result);
					result = join(result, mac.doFinal());
				}
			} else {
				int whole = data.length / transform.getBlockSize() * transform.getBlockSize();
				byte[] out = new byte[whole];
				int n = transform.process(data, 0, whole, out, 0);
				pending = java.util.Arrays.copyOfRange(data, whole, data.length);
				result = java.util.Arrays.copyOf(out, n);
				if (encrypt && checksum)
					mac.update(result);
			}
		} catch (DerException e) {
			transform = null;
			throw e;
		} catch (Exception e) {
			transform = null;
			throw new DerException(e, e instanceof ErrorCodeException ? ((ErrorCodeException) e).getErrorCode() : 0, e.getMessage());
		}
		if (finalBuffer)
			transform = null;
		processed += value.length;
		write(result);
		if (target instanceof SymmetricCipherApi)
			((SymmetricCipherApi) target).onProgress(processed, finalBuffer ? 100 : 0);
		if (finalBuffer)
			processed = 0;
		return result;
	}

	private byte[] checkAndDecrypt(byte[] data) throws Exception {
		pending = new byte[0];
		if (data.length < CHECKSUM_SIZE)
			throw new DerException("The checksum is missing.");
		int n = data.length - CHECKSUM_SIZE;
		mac.update(data, 0, n);
		byte[] expected = mac.doFinal();
		if (!MessageDigest.isEqual(expected, java.util.Arrays.copyOfRange(data, n, data.length)))
			throw new DerException("The checksum does not match.");
		return transform.finish(data, 0, n);
	}

	private void start(boolean encrypt) {
		byte[][] km = keyMaterial();
		String[] s = spec(algorithm.length() == 0 ? "AES" : algorithm);
		try {
			transform = new JceBlockEngine(s[1], Integer.parseInt(s[2]), km[0], km[1], mode, padding, encrypt);
			if (checksum) {
				mac = Mac.getInstance("HmacSHA256");
				mac.init(new SecretKeySpec(auxKey.length > 0 ? auxKey : km[0], "HmacSHA256"));
			}
		} catch (QueryException | GeneralSecurityException e) {
			throw new DerException(e, 0, e.getMessage());
		}
		encrypting = encrypt;
		pending = new byte[0];
	}

	/**
	 * Key and IV: as set, or derived from the password and salt (the IV only where none is set).
	 */
	private byte[][] keyMaterial() {
		String[] s = spec(algorithm.length() == 0 ? "AES" : algorithm);
		int blockSize = Integer.parseInt(s[2]);
		if (key.length > 0)
			return new byte[][] { key, iv.length > 0 ? iv : null };
		if (password.length() == 0)
			throw new DerException("No key or password is set.");
		int keyLength = Integer.parseInt(s[3]);
		try {
			SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			byte[] saltBytes = getSalt();
			if (saltBytes.length == 0)
				throw new DerException("A salt is needed to derive a key from the password.");
			byte[] bytes = f.generateSecret(new PBEKeySpec(password.toCharArray(), saltBytes, PBKDF2_ITERATIONS,
					(keyLength + blockSize) * 8)).getEncoded();
			byte[] k = java.util.Arrays.copyOf(bytes, keyLength);
			byte[] v = iv.length > 0 ? iv : java.util.Arrays.copyOfRange(bytes, keyLength, keyLength + blockSize);
			return new byte[][] { k, v };
		} catch (GeneralSecurityException e) {
			throw new DerException(e, 0, e.getMessage());
		}
	}

	/** Name, JCA name, block size and derived key size (bytes) of an algorithm. */
	private static String[] spec(String name) {
		String n = name.toUpperCase().replace("-", "").replace(" ", "");
		if (n.equals("AES") || n.equals("RIJNDAEL"))
			return new String[] { "AES", "AES", "16", "32" };
		if (n.equals("DES"))
			return new String[] { "DES", "DES", "8", "8" };
		if (n.equals("3DES") || n.equals("TRIPLEDES") || n.equals("DESEDE"))
			return new String[] { "3DES", "DESede", "8", "24" };
		if (n.equals("BLOWFISH"))
			return new String[] { "BLOWFISH", "Blowfish", "8", "16" };
		if (n.equals("RC2"))
			return new String[] { "RC2", "RC2", "8", "16" };
		if (n.equals("TWOFISH"))
			return new String[] { "TWOFISH", "Twofish", "16", "32" };
		throw new DerException("Unsupported cipher algorithm: " + name + ".");
	}

	private static byte[] join(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private static byte[] readAll(InputStream in) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				bos.write(buf, 0, n);
			return bos.toByteArray();
		} catch (IOException e) {
			throw new DerException(e, 0, "Could not read the input: " + e.getMessage());
		}
	}

	private void write(byte[] data) {
		if (output == null || data.length == 0)
			return;
		try {
			output.write(data);
		} catch (IOException e) {
			throw new DerException(e, 0, "Could not write the output: " + e.getMessage());
		}
	}
}
