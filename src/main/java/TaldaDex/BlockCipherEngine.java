package TaldaDex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Engine of the BlockCipher2 component. Cipher types: AES (the default when empty), DES, 3DES,
 * Blowfish, RC2, Twofish in the component's modes and paddings, and the authenticated AES-GCM and
 * ChaCha20-Poly1305 (the IV is the nonce, the AAD is authenticated, the 16-byte tag follows the
 * ciphertext). A message may come in several buffers, the last one marked final; the result
 * comes with the final buffer (in stream mode a plain block cipher also gives whole blocks as they
 * come). Compress deflates the data before encryption and inflates it after decryption. Format
 * gives encrypted data as raw bytes (empty), BASE64 or HEX text. Encoding is the charset of text
 * keys, IVs and AAD (UTF-8 when empty). processFile encrypts a file into name.enc, or decrypts a
 * name.enc file into name, and returns the name written; overwrite allows replacing a file. An
 * output stream, when set, also receives every result; with an input stream set, a null buffer
 * means the rest of that stream. Errors are DerExceptions, also reported to the component.
 */
public class BlockCipherEngine {
	/** True while the component applies its defaults. */
	public boolean initializing = false;

	private final Object target;
	private boolean overwrite = false;
	private int cipherMode = 0;
	private String cipherType = "";
	private byte[] key = new byte[0];
	private byte[] iv = new byte[0];
	private byte[] aad = new byte[0];
	private String encoding = "";
	private String format = "";
	private boolean compress = false;
	private int padding = 0;
	private boolean streamMode = false;
	private byte[] result = new byte[0];
	private InputStream input = null;
	private OutputStream output = null;

	private ModeTransform transform = null;
	private boolean encrypting = false;
	private boolean started = false;
	private ByteArrayOutputStream message = new ByteArrayOutputStream();
	private long processed = 0;

	public BlockCipherEngine(Object target, Object token) {
		this.target = target;
	}

	// ----- settings -----

	public void setOverwrite(boolean value) {
		overwrite = value;
	}

	public int getCipherMode() {
		return cipherMode;
	}

	public void setCipherMode(int value) {
		cipherMode = value;
		reset();
	}

	public String getCipherType() {
		return cipherType;
	}

	public void setCipherType(String value) {
		String v = value == null ? "" : value;
		if (v.length() > 0 && !isAead(v))
			jcaName(v);
		cipherType = v;
		reset();
	}

	public byte[] getKey() {
		return key.clone();
	}

	public void setKey(byte[] value) {
		key = value == null ? new byte[0] : value;
		reset();
	}

	public byte[] getIv() {
		return iv.clone();
	}

	public void setIv(byte[] value) {
		iv = value == null ? new byte[0] : value;
		reset();
	}

	public byte[] getAad() {
		return aad.clone();
	}

	public void setAad(byte[] value) {
		aad = value == null ? new byte[0] : value;
		reset();
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String value) {
		String v = value == null ? "" : value;
		if (v.length() > 0 && !Charset.isSupported(v))
			throw new DerException("Unsupported encoding: " + v + ".");
		encoding = v;
	}

	public Charset getCharset() {
		return encoding.length() == 0 ? StandardCharsets.UTF_8 : Charset.forName(encoding);
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String value) {
		String v = value == null ? "" : value.toUpperCase();
		if (!v.equals("") && !v.equals("RAW") && !v.equals("BASE64") && !v.equals("HEX"))
			throw new DerException("Unsupported format: " + value + ".");
		format = v.equals("RAW") ? "" : v;
		reset();
	}

	public byte[] getResult() {
		return result.clone();
	}

	public boolean getCompress() {
		return compress;
	}

	public void setCompress(boolean value) {
		compress = value;
		reset();
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int value) {
		padding = value;
		reset();
	}

	public boolean isStreamMode() {
		return streamMode;
	}

	public void setStreamMode(boolean value) {
		streamMode = value;
		reset();
	}

	public void setInputStream(InputStream value) {
		input = value;
	}

	public void setOutputStream(OutputStream value) {
		output = value;
	}

	// ----- work -----

	public byte[] encryptBlock(byte[] data, boolean finalBuffer) {
		return run(true, data, finalBuffer);
	}

	public byte[] decryptBlock(byte[] data, boolean finalBuffer) {
		return run(false, data, finalBuffer);
	}

	/**
	 * Ends the message under way; its output goes to the output stream and to getResult.
	 */
	public void finish() {
		if (started)
			run(encrypting, new byte[0], true);
	}

	/**
	 * Drops the message under way; the settings stay.
	 */
	public void reset() {
		transform = null;
		started = false;
		message = new ByteArrayOutputStream();
		processed = 0;
	}

	/**
	 * Ends the message under way and closes the input and output streams.
	 */
	public void close() {
		finish();
		try {
			if (input != null)
				input.close();
			if (output != null)
				output.close();
		} catch (IOException e) {
			throw fail(new DerException(e, 0, "Could not close the streams: " + e.getMessage()));
		} finally {
			input = null;
			output = null;
		}
	}

	public void dispose() {
		Arrays.fill(key, (byte) 0);
		reset();
		input = null;
		output = null;
	}

	public String processFile(String fileName) {
		if (fileName == null || fileName.length() == 0)
			throw fail(new DerException("A file name is needed."));
		boolean decrypt = fileName.toLowerCase().endsWith(".enc");
		String target = decrypt ? fileName.substring(0, fileName.length() - 4) : fileName + ".enc";
		File out = new File(target);
		if (out.exists() && !overwrite)
			throw fail(new DerException("The file " + target + " already exists."));
		InputStream oldIn = input;
		OutputStream oldOut = output;
		reset();
		try (InputStream in = new FileInputStream(fileName); OutputStream os = new FileOutputStream(out)) {
			input = in;
			output = os;
			run(!decrypt, null, true);
		} catch (IOException e) {
			throw fail(new DerException(e, 0, "Could not process the file " + fileName + ": " + e.getMessage()));
		} finally {
			input = oldIn;
			output = oldOut;
		}
		return target;
	}

	private byte[] run(boolean encrypt, byte[] data, boolean finalBuffer) {
		if (data == null) {
			if (input == null)
				throw fail(new DerException("Parameter data cannot be null."));
			data = readAll(input);
		}
		if (started && encrypting != encrypt)
			reset();
		encrypting = encrypt;
		started = true;
		byte[] out;
		try {
			if (streamMode && plainBlockCipher() && !finalBuffer) {
				out = streamPart(data);
			} else if (finalBuffer) {
				message.write(data);
				byte[] all = message.toByteArray();
				out = transform != null ? lastPart(all) : whole(encrypt, all);
			} else {
				message.write(data);
				out = new byte[0];
			}
		} catch (DerException e) {
			reset();
			throw fail(e);
		} catch (Exception e) {
			reset();
			throw fail(new DerException(e, e instanceof ErrorCodeException ? ((ErrorCodeException) e).getErrorCode() : 0, e.getMessage()));
		}
		processed += data.length;
		if (finalBuffer) {
			result = out;
			started = false;
			transform = null;
			message = new ByteArrayOutputStream();
		}
		write(out);
		if (target instanceof CipherCallback)
			((CipherCallback) target).onProgress(processed, finalBuffer ? 100 : 0);
		if (finalBuffer)
			processed = 0;
		return out;
	}

	private boolean plainBlockCipher() {
		return !isAead(cipherType) && !compress && format.length() == 0;
	}

	private byte[] streamPart(byte[] data) throws Exception {
		if (transform == null)
			transform = newTransform(encrypting);
		message.write(data);
		byte[] all = message.toByteArray();
		int whole = all.length / transform.getBlockSize() * transform.getBlockSize();
		byte[] out = new byte[whole];
		int n = transform.process(all, 0, whole, out, 0);
		message = new ByteArrayOutputStream();
		message.write(all, whole, all.length - whole);
		return Arrays.copyOf(out, n);
	}

	private byte[] lastPart(byte[] rest) throws Exception {
		return transform.finish(rest, 0, rest.length);
	}

	private byte[] whole(boolean encrypt, byte[] data) throws Exception {
		if (encrypt) {
			byte[] plain = compress ? deflate(data) : data;
			return encode(cipher(true, plain));
		}
		byte[] plain = cipher(false, decode(data));
		return compress ? inflate(plain) : plain;
	}

	private byte[] cipher(boolean encrypt, byte[] data) throws Exception {
		if (!isAead(cipherType))
			return newTransform(encrypt).finish(data, 0, data.length);
		if (key.length == 0)
			throw new DerException("No key is set.");
		AeadCipher aead = AeadCipher.createByName(cipherType);
		aead.setKey(key);
		aead.setNonce(iv);
		aead.setAssociatedData(aad);
		aead.setTagLength(128);
		if (encrypt) {
			AeadTransform t = (AeadTransform) aead.createEncryptor();
			byte[] ct = t.digestBlock(data, 0, data.length);
			byte[] out = Arrays.copyOf(ct, ct.length + 16);
			System.arraycopy(t.getTag(), 0, out, ct.length, 16);
			return out;
		}
		if (data.length < 16)
			throw new DerException(2001, "Failed to decrypt: invalid cipher/tag.");
		aead.setTag(Arrays.copyOfRange(data, data.length - 16, data.length));
		return aead.createDecryptor().digestBlock(data, 0, data.length - 16);
	}

	private ModeTransform newTransform(boolean encrypt) throws QueryException {
		if (key.length == 0)
			throw new DerException("No key is set.");
		String[] s = jcaName(cipherType.length() == 0 ? "AES" : cipherType);
		return new JceBlockEngine(s[0], Integer.parseInt(s[1]), key, iv.length > 0 ? iv : null, cipherMode, padding, encrypt);
	}

	private static boolean isAead(String type) {
		String t = type.toUpperCase();
		return t.equals("AES-GCM") || t.equals("CHACHA20-POLY1305");
	}

	/** JCA name and block size of a block cipher type. */
	private static String[] jcaName(String type) {
		String t = type.toUpperCase().replace("-", "");
		if (t.equals("AES") || t.equals("RIJNDAEL"))
			return new String[] { "AES", "16" };
		if (t.equals("DES"))
			return new String[] { "DES", "8" };
		if (t.equals("3DES") || t.equals("TRIPLEDES") || t.equals("DESEDE"))
			return new String[] { "DESede", "8" };
		if (t.equals("BLOWFISH"))
			return new String[] { "Blowfish", "8" };
		if (t.equals("RC2"))
			return new String[] { "RC2", "8" };
		if (t.equals("TWOFISH"))
			return new String[] { "Twofish", "16" };
		throw new DerException("Unsupported cipher type: " + type + ".");
	}

	private byte[] encode(byte[] data) {
		if (format.equals("BASE64"))
			return Base64.getEncoder().encode(data);
		if (format.equals("HEX"))
			return HexFormat.of().formatHex(data).getBytes(StandardCharsets.US_ASCII);
		return data;
	}

	private byte[] decode(byte[] data) {
		try {
			String text = new String(data, StandardCharsets.US_ASCII).trim();
			if (format.equals("BASE64"))
				return Base64.getMimeDecoder().decode(text);
			if (format.equals("HEX"))
				return HexFormat.of().parseHex(text);
		} catch (IllegalArgumentException e) {
			throw new DerException("The data is not valid " + format + " text.");
		}
		return data;
	}

	private static byte[] deflate(byte[] data) {
		Deflater d = new Deflater();
		d.setInput(data);
		d.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished())
			out.write(buf, 0, d.deflate(buf));
		d.end();
		return out.toByteArray();
	}

	private static byte[] inflate(byte[] data) throws DataFormatException {
		Inflater i = new Inflater();
		i.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!i.finished()) {
			int n = i.inflate(buf);
			if (n == 0 && (i.needsInput() || i.needsDictionary()))
				throw new DataFormatException("The decrypted data is not compressed data.");
			out.write(buf, 0, n);
		}
		i.end();
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) {
		try {
			return in.readAllBytes();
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
			throw fail(new DerException(e, 0, "Could not write the output: " + e.getMessage()));
		}
	}

	private DerException fail(DerException e) {
		if (target instanceof CipherCallback)
			((CipherCallback) target).onError(e.getCode(), e.getMessage());
		return e;
	}
}
