package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class BlockCipherTest {
	private static final HexFormat HEX = HexFormat.of();
	private static final byte[] DATA = new byte[45];
	static {
		for (int i = 0; i < DATA.length; i++)
			DATA[i] = (byte) (i * 13 + 1);
	}

	static byte[] jdk(String transformation, String alg, byte[] key, byte[] iv, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(transformation);
		if (iv == null)
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, alg));
		else
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, alg), new IvParameterSpec(iv));
		return c.doFinal(data);
	}

	/** Encrypts in two calls (whole blocks, then the rest), decrypts in one, returns the ciphertext. */
	static byte[] roundTrip(CryptoTransform enc, CryptoTransform dec, byte[] data) throws Exception {
		int first = 32;
		byte[] head = new byte[first];
		int n = enc.updateAndCopy(data, 0, first, head, 0);
		byte[] tail = enc.digestBlock(data, first, data.length - first);
		byte[] ct = new byte[n + tail.length];
		System.arraycopy(head, 0, ct, 0, n);
		System.arraycopy(tail, 0, ct, n, tail.length);
		assertArrayEquals(data, dec.digestBlock(ct, 0, ct.length));
		return ct;
	}

	@Test
	void aesSpecsMatchJdk() throws Exception {
		byte[] key = HEX.parseHex("000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f");
		byte[] iv = HEX.parseHex("0f0e0d0c0b0a09080706050403020100");
		AesCipherSpec aes = new AesCipherSpec();
		aes.setKey(key);
		aes.setIv(iv);
		aes.setMode(ModeTransform.MODE_CBC);
		aes.setPadding(ModeTransform.PADDING_PKCS7);
		assertArrayEquals(jdk("AES/CBC/PKCS5Padding", "AES", key, iv, DATA),
				roundTrip(aes.createEncryptor(), aes.createDecryptor(), DATA));
		aes.setMode(ModeTransform.MODE_CFB);
		aes.setPadding(ModeTransform.PADDING_NONE);
		assertArrayEquals(jdk("AES/CFB/NoPadding", "AES", key, iv, DATA),
				roundTrip(aes.createEncryptor(), aes.createDecryptor(), DATA));
		aes.setMode(ModeTransform.MODE_8CFB);
		assertArrayEquals(jdk("AES/CFB8/NoPadding", "AES", key, iv, DATA),
				roundTrip(aes.createEncryptor(), aes.createDecryptor(), DATA));
		aes.setMode(ModeTransform.MODE_CTS);
		assertArrayEquals(jdk("AES/CTS/NoPadding", "AES", key, iv, DATA),
				roundTrip(aes.createEncryptor(), aes.createDecryptor(), DATA));
		aes.setMode(ModeTransform.MODE_OFB);
		assertArrayEquals(jdk("AES/OFB/NoPadding", "AES", key, iv, DATA),
				roundTrip(aes.createEncryptor(), aes.createDecryptor(), DATA));
		// AesCipherSpec3 defaults: ECB with zero padding
		AesCipherSpec3 ecb = new AesCipherSpec3();
		ecb.setKey(key);
		byte[] padded = java.util.Arrays.copyOf(DATA, 48);
		byte[] ct = roundTrip((CryptoTransform) ecb.createEncryptor(), (CryptoTransform) ecb.createDecryptor(), padded);
		assertArrayEquals(jdk("AES/ECB/NoPadding", "AES", key, null, padded), ct);
		// a wrong key leaves padding that cannot be removed
		aes.setMode(ModeTransform.MODE_CBC);
		aes.setPadding(ModeTransform.PADDING_PKCS7);
		byte[] cbc = aes.createEncryptor().digestBlock(DATA, 0, DATA.length);
		key[0] ^= 1;
		CryptoTransform wrong = aes.createDecryptor(key, iv);
		assertThrows(QueryException.class, () -> wrong.digestBlock(cbc, 0, cbc.length));
		assertThrows(QueryException.class, () -> aes.setKey(new byte[10]));
	}

	@Test
	void tripleDesSpecsMatchJdk() throws Exception {
		byte[] key = HEX.parseHex("0123456789abcdeffedcba987654321089abcdef01234567");
		byte[] iv = HEX.parseHex("1122334455667788");
		BlockCipherSpec4 des3 = new BlockCipherSpec4();
		des3.setKey(key);
		des3.setIv(iv);
		des3.setMode(ModeTransform.MODE_CBC);
		des3.setPadding(ModeTransform.PADDING_PKCS7);
		assertArrayEquals(jdk("DESede/CBC/PKCS5Padding", "DESede", key, iv, DATA),
				roundTrip(des3.createEncryptor(), des3.createDecryptor(), DATA));
		// two-part key: the third part is the first again
		AesCipherSpec2 des2 = new AesCipherSpec2();
		des2.setKey(java.util.Arrays.copyOf(key, 16));
		des2.setMode(ModeTransform.MODE_ECB);
		des2.setPadding(ModeTransform.PADDING_ANSIX923);
		byte[] k3 = java.util.Arrays.copyOf(key, 24);
		System.arraycopy(key, 0, k3, 16, 8);
		byte[] padded = java.util.Arrays.copyOf(DATA, 48);
		padded[47] = 3;
		byte[] ct = roundTrip(des2.createEncryptor(), des2.createDecryptor(), DATA);
		assertArrayEquals(jdk("DESede/ECB/NoPadding", "DESede", k3, null, padded), ct);
	}

	@Test
	void blowfishAndDesMatchJdk() throws Exception {
		byte[] key = HEX.parseHex("00112233445566778899aabbccddeeff");
		byte[] iv = HEX.parseHex("fedcba9876543210");
		BlowfishCipherSpec bf = new BlowfishCipherSpec();
		bf.setKey(key);
		bf.setIv(iv);
		bf.setMode(ModeTransform.MODE_CBC);
		bf.setPadding(ModeTransform.PADDING_PKCS7);
		assertArrayEquals(jdk("Blowfish/CBC/PKCS5Padding", "Blowfish", key, iv, DATA),
				roundTrip(bf.createEncryptor(), bf.createDecryptor(), DATA));
		byte[] des = HEX.parseHex("133457799bbcdff1");
		byte[] expected = jdk("DES/CBC/PKCS5Padding", "DES", des, iv, DATA);
		assertArrayEquals(expected, roundTrip(
				new RoundKeyBlockCipher(des, iv, ModeTransform.MODE_CBC, ModeTransform.PADDING_PKCS7, BlockTransform.ENCRYPT),
				new RoundKeyBlockCipher(des, iv, ModeTransform.MODE_CBC, ModeTransform.PADDING_PKCS7, BlockTransform.DECRYPT), DATA));
		assertArrayEquals(expected, roundTrip(
				new KeyedBlockCipher(des, iv, ModeTransform.MODE_CBC, ModeTransform.PADDING_PKCS7, DesBlockBase.ENCRYPT),
				new KeyedBlockCipher(des, iv, ModeTransform.MODE_CBC, ModeTransform.PADDING_PKCS7, DesBlockBase.DECRYPT), DATA));
		// IDEA vector of its designers; RC2 vector of RFC 2268 (first CBC block with a zero IV)
		BlockCipherSpec2 idea = new BlockCipherSpec2();
		idea.setKey(HEX.parseHex("00010002000300040005000600070008"));
		idea.setPadding(ModeTransform.PADDING_NONE);
		assertEquals("11fbed2b01986de5", HEX.formatHex(idea.createEncryptor().digestBlock(HEX.parseHex("0000000100020003"), 0, 8)));
		byte[] ideaKey = HEX.parseHex("00010002000300040005000600070008");
		idea.setMode(ModeTransform.MODE_OFB);
		assertArrayEquals(idea.createEncryptor(ideaKey, iv).digestBlock(DATA, 0, DATA.length), roundTrip(
				new KeyScheduleBlockCipher(ideaKey, iv, ModeTransform.MODE_OFB, ModeTransform.PADDING_NONE, ScheduleBlockBase.ENCRYPT),
				new KeyScheduleBlockCipher(ideaKey, iv, ModeTransform.MODE_OFB, ModeTransform.PADDING_NONE, ScheduleBlockBase.DECRYPT), DATA));
		Cipher jce = Cipher.getInstance("IDEA/CBC/PKCS5Padding", new org.bouncycastle.jce.provider.BouncyCastleProvider());
		jce.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ideaKey, "IDEA"), new IvParameterSpec(iv));
		byte[] ideaCbc = jce.doFinal(DATA);
		AesCipherFactory factory = new AesCipherFactory();
		AesParamsEngine params = new AesParamsEngine();
		for (CipherSpec spec : new CipherSpec[] { factory, params }) {
			spec.setKey(ideaKey);
			spec.setIv(iv);
			spec.setMode(ModeTransform.MODE_CBC);
			spec.setPadding(ModeTransform.PADDING_PKCS7);
			assertArrayEquals(ideaCbc, roundTrip((CryptoTransform) spec.createEncryptor(), (CryptoTransform) spec.createDecryptor(), DATA));
		}
		byte[] rc2 = Rc2Cipher.encryptRc2Cbc(new byte[8], HEX.parseHex("88bca90e90875a7f0f79c384627bafb2"), new byte[8], 128);
		assertEquals("2269552ab0f85ca6", HEX.formatHex(rc2, 0, 8));
	}

	@Test
	void twofishAndFrameDecoderMatchReference() throws Exception {
		byte[] key = new byte[16];
		byte[] iv = HEX.parseHex("000102030405060708090a0b0c0d0e0f");
		// Twofish known answer (zero key, zero block)
		BlockCipherMode ecb = new BlockCipherMode(key, iv, OperationBlockBase.ENCRYPT_ECB, ModeTransform.PADDING_NONE);
		assertEquals("9f589f5cf6122c32b6bfec2f2ae8c35a", HEX.formatHex(ecb.finish(new byte[16], 0, 16)));
		Cipher tf = Cipher.getInstance("Twofish/CBC/PKCS7Padding", new org.bouncycastle.jce.provider.BouncyCastleProvider());
		tf.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Twofish"), new IvParameterSpec(iv));
		assertArrayEquals(tf.doFinal(DATA), roundTrip(
				new BlockCipherMode(key, iv, OperationBlockBase.ENCRYPT_CBC, ModeTransform.PADDING_PKCS7),
				new BlockCipherMode(key, iv, OperationBlockBase.DECRYPT_CBC, ModeTransform.PADDING_PKCS7), DATA));
		byte[] aesKey = HEX.parseHex("2b7e151628aed2a6abf7158809cf4f3c");
		assertArrayEquals(jdk("AES/OFB/NoPadding", "AES", aesKey, iv, DATA), roundTrip(
				new FrameDecoder(aesKey, iv, ModeTransform.MODE_OFB, ModeTransform.PADDING_NONE, ForwardBlockBase.ENCRYPT),
				new FrameDecoder(aesKey, iv, ModeTransform.MODE_OFB, ModeTransform.PADDING_NONE, ForwardBlockBase.DECRYPT), DATA));
	}

	@Test
	void chaCha20StreamMatchesJdk() throws Exception {
		byte[] key = new byte[32];
		key[0] = 7;
		byte[] nonce = HEX.parseHex("000000090000004a00000000");
		Cipher c = Cipher.getInstance("ChaCha20");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ChaCha20"), new javax.crypto.spec.ChaCha20ParameterSpec(nonce, 1));
		byte[] data = new byte[150];
		StreamCipherEngine enc = new StreamCipherEngine(key, nonce, 16, 20, 1);
		byte[] ct = new byte[150];
		enc.process(data, 0, 70, ct, 0);
		System.arraycopy(enc.finish(data, 70, 80), 0, ct, 70, 80);
		assertArrayEquals(c.doFinal(data), ct);
		assertArrayEquals(data, new StreamCipherEngine(key, nonce, 64, 20, 1).finish(ct, 0, ct.length));
	}

	@Test
	void aesKeyWrapRfc3394() throws Exception {
		byte[] kek = HEX.parseHex("000102030405060708090a0b0c0d0e0f");
		byte[] key = HEX.parseHex("00112233445566778899aabbccddeeff");
		KeyWrap kw = new KeyWrap();
		byte[] wrapped = kw.wrap(kek, key, 0, key.length);
		assertEquals("1fa68b0a8112b447aef34bd8fb5a7b829d3e862371d2cfe5", HEX.formatHex(wrapped));
		assertArrayEquals(key, kw.unwrap(kek, wrapped, 0, wrapped.length));
		kek[15] ^= 1;
		QueryException e = assertThrows(QueryException.class, () -> kw.unwrap(kek, wrapped, 0, wrapped.length));
		assertEquals("Integrity check failed.", e.getMessage());
	}
}
