/*
 * Builds a digest-style challenge response. The first processChallenge call reads charset, qop,
 * algorithm, realm, nonce and opaque and picks a cnonce; a second call stores the server's
 * rspauth. buildResponse then combines these with the credentials into a parameter string. Every
 * hash uses one static NativeCipherEngine whose algorithm and input are set before each run, so
 * each use holds its lock for the whole set, run and read sequence. When encoding is not -1, the
 * incoming challenge and the outgoing string also pass through the engine with that algorithm.
 */
package TaldaDex;

import java.security.SecureRandom;
import java.util.Vector;

class DigestAuthenticator extends HttpAuthenticator {
	private int stage = 1;
	private String digestUri = "";
	private String authCommand = "AUTHENTICATE";
	private String charset = "utf-8";
	private String realm = "";
	private String nonce = "";
	private String opaque = "";
	private String algorithm = "MD5";
	private String qop = "";
	private String cnonce = "";
	/**
	 * Counts responses built since the cnonce was last set; setCnonce resets it to 1.
	 */
	private int nonceCount = 1;
	private String entityBodyHash = "00000000000000000000000000000000";
	private String rspAuth = "";
	
	private static NativeCipherEngine engine = null;
	static {
		engine = new NativeCipherEngine(null, new Object());
		engine.setOption(false);
	}

	private static String hashText(int algo, String message, String charset) {
		return hashToText(algo, ByteCodec2.stringToBytes(message, charset), charset);
	}

	private static String hashToText(int algo, byte[] message, String charset) {
		return ByteCodec2.bytesToString(hashBytes(algo, message), charset);
	}
	/**
	 * hashBytes drives the engine's decode side and hmacBytes its encode side; each returns the
	 * engine's output for the given input.
	 */
	private static byte[] hashBytes(int algo, byte[] message) {
		synchronized (engine) {
			engine.setAlgorithm(algo);
			
			engine.setDecodeInput(message);
			engine.decode();
			return engine.getDecodeOutput();
		}
	}

	private static String hmacText(int algo, byte[] message, String charset) {
		return ByteCodec2.bytesToString(hmacBytes(algo, message), charset);
	}
	private static byte[] hmacBytes(int algo, byte[] message) {
		synchronized (engine) {
			engine.setAlgorithm(algo);			
			engine.setEncodeInput( message);		
			engine.encode();
			
			return engine.getEncodeOutput();
		}
	}

	private static byte[] hmacBytes8(byte[] message) {
		return hmacBytes(8, message);
	}

	private static byte[] hmacBytesWith(int algo, byte[] message) {
		return hmacBytes(algo, message);
	}

	public String getRspAuth() {
		return this.rspAuth;
	}

	public void setCnonce(String cnonce) {
		this.cnonce = cnonce;
		this.nonceCount = 1;
	}

	public void processChallenge(String challenge) {
		// An empty challenge is ignored and does not advance the stage.
		if (challenge.length() == 0) {
			return;
		}
		if (encoding != -1)
			challenge = hashText(encoding, challenge, charset);

		Vector params = HeaderParser.parse(challenge, ',');
		// Stage 1 reads the challenge fields, stage 2 reads only rspauth, and later calls only
		// advance the counter.
		if (stage == 1) {
			this.charset = HeaderParser.getValue(params, "charset");
			// A missing charset falls back to utf-8, and a missing algorithm falls back to MD5.
			if (this.charset.length() == 0) {
				this.charset = "utf-8";
			}
			this.qop = HeaderParser.getValue(params, "qop");
			this.algorithm = HeaderParser.getValue(params, "algorithm");
			if (algorithm.length() == 0) {
				this.algorithm = "MD5";
			}
			this.realm = HeaderParser.getValue(params, "realm");
			this.nonce = HeaderParser.getValue(params, "nonce");
			this.opaque = HeaderParser.getValue(params, "opaque");

			// The first offered qop equal to auth or auth-int wins; if none is, qop becomes empty
			// and no cnonce is generated.
			if (qop.length() > 0) {
				String[] qops = ByteCodec2.split(qop, ",", true);
				this.qop = "";
				for (int i = 0; i < qops.length; i++) {
					if (qops[i].equals("auth") || qops[i].equals("auth-int")) {
						this.qop = qops[i];
						break;
					}
				}
			}
			// A cnonce starting with "*" was fixed by the caller and is kept. Otherwise a new one
			// is derived from the challenge fields and random bytes.
			if (this.qop.length() > 0
					&& (!this.cnonce.startsWith("*"))) {
				// The cnonce input mixes the challenge fields with the current time and 16 random
				// bytes, so repeated challenges yield different cnonces.
				ChunkBuffer2 buf = new ChunkBuffer2();
				buf.setCharset(this.charset);
				buf.append(this.qop);
				buf.append(this.algorithm);
				buf.append(this.realm);
				buf.append(this.nonce);
				buf.append(this.opaque);
				buf.appendLong(System.currentTimeMillis());
				byte[] rnd = new byte[16];
				new SecureRandom().nextBytes(rnd);
				buf.append(rnd);
				this.setCnonce(this.hmacText(1,
						this.hmacBytesWith(6, buf
								.toBytes()), this.charset));
			}
		} else if (this.stage == 2) {
			this.rspAuth = HeaderParser.getValue(params, "rspauth");
		}
		this.stage++;
	}

	private static final byte[] COLON = { ':' };

	public String buildResponse(String username, String password, String authzid) {
		String cnonce = this.cnonce;
		if (cnonce.startsWith("*"))
			cnonce = cnonce.substring(1);

		// nonceCount is post-incremented, so the first response uses 1 and the next uses 2. It is
		// written as 4 bytes before algorithm 8 is applied.
		byte[] nc = this.hmacBytes(8, ByteCodec2.longToBytes(this.nonceCount++, 4));
		byte[] a1, a2;
		int hashAlgo = -1;
		// hashAlgo is 6 only when the algorithm name begins with MD5 in any case; otherwise -1 is
		// passed to the engine as it stands.
		if (algorithm.toUpperCase().startsWith("MD5"))
			hashAlgo = 6;

		ChunkBuffer2 buf = new ChunkBuffer2();
		buf.setCharset(this.charset);
		buf.append(username);
		buf.append(COLON);
		buf.append(this.realm);
		buf.append(COLON);
		buf.append(password);

		// For md5-sess, A1 becomes the hash of username:realm:password followed by :nonce:cnonce
		// and, when given, :authzid; otherwise A1 stays username:realm:password.
		if (algorithm.equalsIgnoreCase("md5-sess")) {
			buf.setBytes(this.hmacBytesWith(hashAlgo, buf.toBytes()));
			buf.append(COLON);
			buf.append(this.nonce);
			buf.append(COLON);
			buf.append(cnonce);

			if (authzid != null && authzid.length() > 0) {
				buf.append(COLON);
				buf.append(authzid);
			}
		}
		a1 = buf.toBytes();
		buf.setText(this.authCommand);
		buf.append(COLON);
		buf.append(this.digestUri);
		// The entity body hash is added to A2 only for auth-int or auth-conf.
		if (qop.equalsIgnoreCase("auth-int") || qop.equalsIgnoreCase("auth-conf")) {
			buf.append(COLON);
			buf.append(this.entityBodyHash);
		}
		a2 = buf.toBytes();
		// Each H here applies hashAlgo and then algorithm 8, giving response =
		// H(H(A1):nonce:nc:cnonce:qop:H(A2)).
		buf.setBytes(this.hmacBytes8(this.hmacBytesWith(hashAlgo, a1)));
		buf.append(COLON);

		buf.append(this.nonce);
		buf.append(COLON);
		buf.append(nc);

		buf.append(COLON);
		buf.append(cnonce);

		buf.append(COLON);
		buf.append(qop);
		buf.append(COLON);

		buf.append(this.hmacBytes8(this.hmacBytesWith(hashAlgo, a2)));

		byte[] response = this.hmacBytes8(this.hmacBytesWith(hashAlgo, buf.toBytes()));

		// qop and digest-uri are added only when nonempty, while realm, nonce, cnonce, nc,
		// response and charset are always written.
		buf.setText("username=\"" + username + "\"");
		buf.append(",realm=\"" + this.realm + "\"");
		buf.append(",nonce=\"" + this.nonce + "\"");
		buf.append(",cnonce=\"" + cnonce + "\"");
		buf.append(",nc=").append(nc);
		if (qop.length() > 0)
			buf.append(",qop=" + qop);
		if (this.digestUri.length() > 0)
			buf.append(",digest-uri=\"" + this.digestUri + "\"");
		buf.append(",response=").append(response);
		buf.append(",charset=" + this.charset);
		
		if (encoding != -1)
			buf.setBytes(this.hmacBytes(encoding, buf.toBytes()));
		
		return buf.toString();
	}
}
