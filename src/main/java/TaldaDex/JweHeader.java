package TaldaDex;

import java.util.Vector;

/**
 * Implements the JWE header elements.
 */
class JweHeader extends JoseHeader {

	/**
	 * Numeric codes map to names through algorithmCode/algorithmName and
	 * encryptionCode/encryptionNameOf; -1 means not recognized.
	 */
	private int algorithm, encryption;
	private TextBuffer zip = new TextBuffer();
	private TextBuffer apu = new TextBuffer(), apv = new TextBuffer();
	private EcKey ephemeralKey = new EcKey();
	private ByteStringBuilder p2s = new ByteStringBuilder();
	/**
	 * 0 for either value means unset: p2c is not written, and the key length falls back to the
	 * encryption default.
	 */
	private int p2c, explicitKeyLength;

	/**
	 * Constructs the object.
	 * 
	 */
	public JweHeader() {
		this.reset();
	}

	/**
	 * Returns the encryption algorithm.
	 * 
	 * @return The algorithm, as a numeric constant value.
	 */
	public int getAlgorithm() {
		return algorithm;
	}

	/**
	 * Returns the encryption algorithm.
	 * 
	 * @return The algorithm, as a short name in the JWE header elements "alg"
	 *         field form.
	 */
	public String getAlgorithmName() {
		return algorithmName(algorithm);
	}

	/**
	 * Assigns the encryption algorithm.
	 * 
	 * @param algorithm The algorithm, as a numeric constant value.
	 */
	public void setAlgorithm(int algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * Assigns the encryption algorithm.
	 * 
	 * @param value The algorithm, as a short name in the JWE header elements
	 *              "alg" field form.
	 */
	public void setAlgorithmName(String value) {
		algorithm = algorithmCode(value);
	}

	/**
	 * Assigns the value for the JWE header elements "zip" field.
	 * 
	 * @param value The value, if any.
	 */
	public void setZip(String value) {
		zip.setText(value);
	}

	/**
	 * Returns the value of the JWE header elements "zip" field.
	 * 
	 * @return The value, if any.
	 */
	public String getZip() {
		return zip.getText();
	}

	/**
	 * Assigns the value for the JWE header elements "apu" field.
	 * 
	 * @param value The value, if any.
	 */
	public void setApu(String value) {
		// Text that starts with "[b64]" or "[B64]" is base64url-decoded; any other text is stored
		// as it stands.
		decodeBase64Into(value, apu);
	}

	/**
	 * Assigns the value for the JWE header elements "apu" field.
	 * 
	 * @param value The value, if any.
	 */
	public void setApuBytes(byte[] value) {
		apu.setBytes(value);
	}

	/**
	 * Returns the value of the JWE header elements "apu" field.
	 * 
	 * @return The value, if any.
	 */
	public byte[] getApuBytes() {
		return apu.getBytes();
	}

	/**
	 * Returns the value of the JWE header elements "apu" field.
	 * 
	 * @return The value, if any.
	 */
	public String getApu() {
		return apu.getText();
	}

	/**
	 * Assigns the value for the JWE header elements "apv" field.
	 * 
	 * @param value The value, if any.
	 */
	public void setApv(String value) {
		decodeBase64Into(value, apv);
	}

	/**
	 * Assigns the value for the JWE header elements "apv" field.
	 * 
	 * @param value The value, if any.
	 */
	public void setApvBytes(byte[] value) {
		apv.setBytes(value);
	}

	/**
	 * Returns the value of the JWE header elements "apv" field.
	 * 
	 * @return The value, if any.
	 */
	public byte[] getApvBytes() {
		return apv.getBytes();
	}

	/**
	 * Returns the value of the JWE header elements "apv" field.
	 * 
	 * @return The value, if any.
	 */
	public String getApv() {
		return apv.getText();
	}

	/**
	 * Reads the ephemeral public key from the JWE header.
	 * 
	 * @param jwk The JWK value.
	 */
	public void readEphemeralKeyJwk(JsonDocument jwk) {
		readEcKeyJwk(jwk, ephemeralKey);
	}

	/**
	 * Assigns the EC ephemeral key to the JWE header.
	 * 
	 * @param value The value, if any.
	 */
	public void setEphemeralKey(EcKey value) {
		ephemeralKey.assign(value);
	}

	/**
	 * Writes the ephemeral public key to the JWE header.
	 * 
	 * @param result The JWK value.
	 */
	public void writeEphemeralKeyJwk(TextBuffer result) {
		writeEcKeyJwk(ephemeralKey, result);
	}

	/**
	 * Returns the ephemeral EC key.
	 * 
	 * @return The ephemeral key.
	 */
	public EcKey getEphemeralKey() {
		return ephemeralKey;
	}

	/**
	 * Assigns the value for the JWE header elements "p2s" field.
	 * 
	 * @param value The value, if any.
	 */
	public void setP2s(byte[] value) {
		p2s.setBytes(value);
	}

	/**
	 * Returns the value of the JWE header elements "p2s" field.
	 * 
	 * @return The value, if any.
	 */
	public byte[] getP2s() {
		// Each call builds a new byte array from the buffer.
		return p2s.toBytes();
	}

	/**
	 * Assigns the value for the JWE header elements "p2c" field.
	 * 
	 * @param value The value, if any.
	 */
	public void setP2c(int value) {
		p2c = value;
	}

	/**
	 * Returns the value of the JWE header elements "p2c" field.
	 * 
	 * @return The value, if any.
	 */
	public int getP2c() {
		return p2c;
	}

	/**
	 * Assigns the value for the JWE header elements "enc" field.
	 * 
	 * @param value The value, if any.
	 */
	public void setEncryptionName(String value) {
		setEncryption(encryptionCode(value));
	}

	/**
	 * Assigns the value for the JWE header elements "enc" field.
	 * 
	 * @param value The value, if any.
	 */
	public void setEncryption(int value) {
		encryption = value;
	}

	/**
	 * Returns the value of the JWE header elements "enc" field.
	 * 
	 * @return The encryption scheme, as a numeric constant value.
	 */
	public int getEncryption() {
		return encryption;
	}

	/**
	 * Returns the value of the JWE header elements "enc" field.
	 * 
	 * @return The encryption scheme name, or an empty string if not recognized.
	 */
	public String getEncryptionName() {
		return encryptionNameOf(encryption);
	}

	/**
	 * Returns the key length for the specified encryption scheme.
	 * 
	 * @return The key length, in bytes, or the default key length if this value
	 *         has not been customized.
	 */
	public int getKeyLength() {
		// explicitKeyLength is only ever reset to 0 in this class, so the default applies unless a
		// subclass sets it.
		return (explicitKeyLength > 0) ? explicitKeyLength : getDefaultKeyLength();
	}

	/**
	 * Returns the default key length for the specified encryption scheme.
	 * 
	 * @return The key length, in bytes, or 16 if the encryption scheme was not
	 *         recognized.
	 */
	public int getDefaultKeyLength() {
		// Byte counts for CBC cover the MAC and encryption keys together: A128CBC-HS256 needs 32,
		// which is 16 + 16.
		switch (encryption) {
		case 0:
			return 32;
		case 1:
			return 48;
		case 2:
			return 64;
		case 3:
			return 16;
		case 4:
			return 24;
		case 5:
			return 32;
		default:
			// An unrecognized encryption scheme (-1) gets 16, the same as A128GCM.
			return 16;

		}
	}

	/**
	 * Checks if the <code>alg</code> identifier specifies the PBES2 and HMAC
	 * encryption algorithm.
	 * 
	 * @return <code>true</code> if the <code>alg</code> identifier specifies the
	 *         PBES2 and HMAC encryption algorithm, otherwise <code>false</code>.
	 */
	public boolean isPbes2Hmac() {
		return (algorithm == 14) || (algorithm == 15) || (algorithm == 16);
	}

	/**
	 * Checks if the content encryption algorithm is direct.
	 * 
	 * @return <code>true</code> if the algorithm is the direct encryption algorithm
	 *         "dir", otherwise <code>false</code>.
	 */
	public boolean isDirect() {
		return (algorithm == 6);
	}

	/**
	 * Checks if the content encryption algorithm is RSA.
	 * 
	 * @return <code>true</code> if the algorithm is one of the supported RSA
	 *         algorithms; otherwise <code>false</code>.
	 */
	public boolean isRsa() {
		return (algorithm == 0) || (algorithm == 1) || (algorithm == 2);
	}

	/**
	 * Checks if the content encryption algorithm is ECDH-ES.
	 * 
	 * @return <code>true</code> if the algorithm is one of the supported ECDH-ES
	 *         algorithms; otherwise <code>false</code>.
	 */
	public boolean isEcdhEs() {
		return (algorithm == 7) || (algorithm == 8) || (algorithm == 9) || (algorithm == 10);
	}

	/**
	 * Checks if the content encryption algorithm is AES Key Wrap.
	 * 
	 * @return <code>true</code> if the algorithm is one of the supported AES Key
	 *         Wrap algorithms; otherwise <code>false</code>.
	 */
	public boolean isAesKeyWrap() {
		return (algorithm == 3) || (algorithm == 4) || (algorithm == 5);
	}

	/**
	 * Checks if the content encryption algorithm is AES-GCM Key Wrap.
	 * 
	 * @return <code>true</code> if the algorithm is one of the supported AES-GCM
	 *         Key Wrap algorithms; otherwise <code>false</code>.
	 */
	public boolean isAesGcmKeyWrap() {
		return (algorithm == 11) || (algorithm == 12) || (algorithm == 13);
	}

	/**
	 * Checks if the content encryption algorithm was not recognized.
	 * 
	 * @return <code>true</code> if the algorithm was not recognized; otherwise
	 *         <code>false</code>.
	 */
	public boolean isUnknownAlgorithm() {
		return (algorithm == -1);
	}

	/**
	 * Checks if the encryption scheme is AES-GCM.
	 * 
	 * @return <code>true</code> if the encryption scheme is AES-GCM; otherwise
	 *         <code>false</code>.
	 */
	public boolean isGcmEncryption() {
		return (encryption == 3) || (encryption == 4) || (encryption == 5);
	}

	/**
	 * Checks if the encryption scheme is AES-CBC.
	 * 
	 * @return <code>true</code> if the encryption scheme is AES-CBC; otherwise
	 *         <code>false</code>.
	 */
	public boolean isCbcEncryption() {
		return (encryption == 0) || (encryption == 1) || (encryption == 2);
	}

	/**
	 * Checks if the encryption scheme was not recognized.
	 * 
	 * @return <code>true</code> if the encryption scheme was not recognized;
	 *         otherwise <code>false</code>.
	 */
	public boolean isUnknownEncryption() {
		return (encryption == -1);
	}

	// ----------------------------------------------------------------------
	// JoseHeader OVERRIDES
	// ----------------------------------------------------------------------
	/**
	 * Collects non-empty headers.
	 * 
	 * @param headers [out] The headers.
	 */
	@Override
	protected void collectHeaders(Vector headers) {
		TextBuffer buf = new TextBuffer();

		// "alg" is always written, and is empty text if the code is unrecognized.
		addHeader(headers, "alg", getAlgorithmName(), 2);

		String encryptionAlgo = getEncryptionName();
		if (!StringUtil.isNullOrEmpty(encryptionAlgo)) {
			addHeader(headers, "enc", encryptionAlgo, 2);
		}

		if (zip.length() > 0) {
			addHeader(headers, "zip", zip.getText(), 2);
		}

		if (!ephemeralKey.isEmpty()) {
			buf.clear();
			writeEphemeralKeyJwk(buf);
			// Type 0, unlike the 2 used for plain strings, is used here because the value is
			// already JSON text.
			addHeader(headers, "epk", buf.getText(), 0);
		}

		if (apu.length() > 0) {
			buf.clear();
			// apu, apv and p2s are kept as raw bytes and base64url-encoded only when written.
			Base64Url.encode(apu.getBytes(), 0, apu.length(), buf);
			addHeader(headers, "apu", buf.getText(), 2);
		}

		if (apv.length() > 0) {
			buf.clear();
			Base64Url.encode(apv.getBytes(), 0, apv.length(), buf);
			addHeader(headers, "apv", buf.getText(), 2);
		}

		if (p2c > 0) {
			buf.clear();
			buf.append(p2c);
			// p2c is written with type 3, unlike the 2 used for the text headers.
			addHeader(headers, "p2c", buf.getText(), 3);
		}

		if (p2s.length() > 0) {
			buf.clear();
			Base64Url.encode(p2s.toBytes(), 0, p2s.length(), buf);
			addHeader(headers, "p2s", buf.getText(), 2);
		}
	}

	/**
	 * Resets the state of the object.
	 */
	@Override
	public void reset() {
		super.reset();
		zip.clear();
		apu.clear();
		apv.clear();
		ephemeralKey.clear();
		p2s.clear();
		p2c = 0;
		// Resets to 0, which is RSA1_5 and A128CBC-HS256 rather than unknown (-1), so a fresh
		// header always names both.
		algorithm = 0;
		encryption = 0;
		explicitKeyLength = 0;

	}

	/**
	 * Clones the object.
	 * 
	 * @return The clone.
	 * @throws CloneNotSupportedException Not supported.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		JweHeader copy = (JweHeader) super.clone();
		copy.zip = new TextBuffer();
		copy.zip.setBytes(zip.getBytes());
		copy.apu = new TextBuffer();
		copy.apu.setBytes(apu.getBytes());
		copy.apv = new TextBuffer();
		copy.apv.setBytes(apv.getBytes());
		copy.p2s = new ByteStringBuilder();
		copy.p2s.setBytes(p2s.toBytes());
		copy.ephemeralKey = new EcKey();
		copy.ephemeralKey.assign(ephemeralKey);
		return copy;
	}

	// ----------------------------------------------------------------------
	// STATIC METHODS
	// ----------------------------------------------------------------------
	/**
	 * Writes an EC key into a JWK document.
	 * 
	 * @param key    The ECC key.
	 * @param result [out] The JWK document which describes the key.
	 */
	public static void writeEcKeyJwk(EcKey key, TextBuffer result) {
		int crvId = key.getCurve();

		String crv;

		// Any curve id other than 0 or 1 is written as P-521.
		if (crvId == 0)
			crv = "P-256";
		else if (crvId == 1)
			crv = "P-384";
		else
			crv = "P-521";

		JsonDocument jwk = new JsonDocument(null, new Object());

		jwk.beginObject();

		jwk.put("kty", "EC", 2);
		jwk.put("crv", crv, 2);

		TextBuffer tmp = new TextBuffer();
		byte[] value = key.getX();
		Base64Url.encode(value, 0, value.length, tmp);
		jwk.put("x", tmp.getText(), 2);

		value = key.getY();
		tmp.clear();
		Base64Url.encode(value, 0, value.length, tmp);
		jwk.put("y", tmp.getText(), 2);

		// "d" is written only for keys that are not public-only.
		if (!key.isPublicOnly()) {
			value = key.getPrivateKey();
			tmp.clear();
			Base64Url.encode(value, 0, value.length, tmp);
			jwk.put("d", tmp.getText(), 2);
		}

		jwk.endObject();
		result.append(jwk.toJson());
	}

	/**
	 * Reads an elliptical curve key from a JWK document.
	 * 
	 * @param jwk The JWK document which describes the key.
	 * @param key [out] The EC key.
	 */
	public static void readEcKeyJwk(JsonDocument jwk, EcKey key) {
		TextBuffer buf = new TextBuffer();
		// The caller's cursor path is saved so it can be put back after walking the key members.
		buf.setText(jwk.getPath());

		TextBuffer tmp = new TextBuffer();
		TextBuffer path = new TextBuffer();
		int index = 1;
		TextBuffer name = new TextBuffer(), value = new TextBuffer();
		path.setText("[1]");
		// Members are selected by 1-based index; the loop ends at the first index that cannot be
		// selected.
		boolean readNext = jwk.select(path.getText());

		while (readNext) {
			index++;
			name.setText(jwk.getName());
			value.setText(jwk.getValue());

			if (name.equals("kty")) {
				// A non-EC "kty" stops reading, but members already read stay on the key.
				if (!value.equals("EC"))
					break;
			} else if (name.equals("crv")) {
				if (value.equals("P-256"))
					key.setCurve(0);
				else if (value.equals("P-384"))
					key.setCurve(1);
				else
					key.setCurve(2);
			} else if (name.equals("x")) {
				tmp.clear();
				Base64Url.decode(value.getText(), tmp);
				key.setX(tmp.getBytes(), 0, tmp.length());
			} else if (name.equals("y")) {
				tmp.clear();
				Base64Url.decode(value.getText(), tmp);
				key.setY(tmp.getBytes(), 0, tmp.length());
			} else if (name.equals("d")) {
				tmp.clear();
				Base64Url.decode(value.getText(), tmp);
				key.setPrivateKey(tmp.getBytes(), 0, tmp.length());
			}

			// "../[n]" goes up from the current member to its sibling n.
			path.setText("../[");
			path.append(index);
			path.append(']');

			readNext = jwk.select(path.getText());
		}

		// Restored even when reading ended early on a non-EC key type.
		jwk.setPath(buf.getText());
	}

	/**
	 * Matching uses isEqualTo on the text; any unlisted name gives -1.
	 */
	private static int algorithmCode(String algorithmName) {
		TextBuffer buf = new TextBuffer();
		buf.setText(algorithmName);

		if (buf.isEqualTo("RSA1_5"))
			return 0;
		else if (buf.isEqualTo("RSA-OAEP"))
			return 1;
		else if (buf.isEqualTo("RSA-OAEP-256"))
			return 2;
		else if (buf.isEqualTo("A128KW"))
			return 3;
		else if (buf.isEqualTo("A192KW"))
			return 4;
		else if (buf.isEqualTo("A256KW"))
			return 5;
		else if (buf.isEqualTo("dir"))
			return 6;
		else if (buf.isEqualTo("ECDH-ES"))
			return 7;
		else if (buf.isEqualTo("ECDH-ES+A128KW"))
			return 8;
		else if (buf.isEqualTo("ECDH-ES+A192KW"))
			return 9;
		else if (buf.isEqualTo("ECDH-ES+A256KW"))
			return 10;
		else if (buf.isEqualTo("A128GCMKW"))
			return 11;
		else if (buf.isEqualTo("A192GCMKW"))
			return 12;
		else if (buf.isEqualTo("A256GCMKW"))
			return 13;
		else if (buf.isEqualTo("PBES2-HS256+A128KW"))
			return 14;
		else if (buf.isEqualTo("PBES2-HS384+A192KW"))
			return 15;
		else if (buf.isEqualTo("PBES2-HS512+A256KW"))
			return 16;
		else
			return -1;
	}

	private static String algorithmName(int code) {
		switch (code) {
		case 0:
			return "RSA1_5";
		case 1:
			return "RSA-OAEP";
		case 2:
			return "RSA-OAEP-256";
		case 3:
			return "A128KW";
		case 4:
			return "A192KW";
		case 5:
			return "A256KW";
		case 6:
			return "dir";
		case 7:
			return "ECDH-ES";
		case 8:
			return "ECDH-ES+A128KW";
		case 9:
			return "ECDH-ES+A192KW";
		case 10:
			return "ECDH-ES+A256KW";
		case 11:
			return "A128GCMKW";
		case 12:
			return "A192GCMKW";
		case 13:
			return "A256GCMKW";
		case 14:
			return "PBES2-HS256+A128KW";
		case 15:
			return "PBES2-HS384+A192KW";
		case 16:
			return "PBES2-HS512+A256KW";
		default:
			return "";
		}
	}

	private static int encryptionCode(String contentEncryptionAlgorithmName) {
		TextBuffer buf = new TextBuffer();
		buf.setText(contentEncryptionAlgorithmName);

		if (buf.isEqualTo("A128CBC-HS256"))
			return 0;
		else if (buf.isEqualTo("A192CBC-HS384"))
			return 1;
		else if (buf.isEqualTo("A256CBC-HS512"))
			return 2;
		else if (buf.isEqualTo("A128GCM"))
			return 3;
		else if (buf.isEqualTo("A192GCM"))
			return 4;
		else if (buf.isEqualTo("A256GCM"))
			return 5;
		else
			return -1;
	}

	private static String encryptionNameOf(int value) {
		switch (value) {
		case 0:
			return "A128CBC-HS256";
		case 1:
			return "A192CBC-HS384";

		case 2:
			return "A256CBC-HS512";

		case 3:
			return "A128GCM";
		case 4:
			return "A192GCM";
		case 5:
			return "A256GCM";
		default:
			return "";
		}
	}

	private static void decodeBase64Into(String value, TextBuffer buf) {
		buf.setText(value);
		// Only the five-character prefix is checked in these two cases; it is dropped before
		// decoding.
		if (buf.startsWith("[b64]") || (buf.startsWith("[B64]"))) {
			TextBuffer tmp = new TextBuffer();
			tmp.setText(buf.substring(5));
			buf.clear();
			Base64Url.decode(tmp.getText(), buf);
		}
	}

}
