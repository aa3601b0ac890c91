package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CryptoProviderTest {
	private static final byte[] DATA = new byte[200];
	static {
		for (int i = 0; i < DATA.length; i++)
			DATA[i] = (byte) (i * 11 + 5);
	}

	/** A provider class named at run time: the methods the reflective providers look up. */
	public static class Provider {
		public HashAlgorithm getHashAlgorithm(String name) throws Exception {
			return HashAlgorithm.create(name);
		}

		public List getHashAlgorithms() {
			return List.of("SHA256", "MD5");
		}

		public MacEngine getMac(String name) throws Exception {
			return new MacEngine(Mac.getInstance(name));
		}
	}

	private static byte[] jdk(String name, byte[] data) throws Exception {
		return MessageDigest.getInstance(name).digest(data);
	}

	@Test
	void hashAlgorithmsByName() throws Exception {
		String[][] names = { { "MD5", "MD5" }, { "sha1", "SHA-1" }, { "SHA-256", "SHA-256" }, { "SHA384", "SHA-384" }, { "sha-512", "SHA-512" } };
		for (String[] n : names) {
			HashAlgorithm h = HashAlgorithm.create(n[0]);
			assertArrayEquals(jdk(n[1], DATA), h.hash(DATA), n[0]);
			assertArrayEquals(jdk(n[1], DATA), h.hashStream(new ByteArrayInputStream(DATA)), n[0]);
		}
		// FIPS 180 vector
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
				HexFormat.of().formatHex(HashAlgorithm.createSha1().hash("abc".getBytes(StandardCharsets.US_ASCII))));
		QueryException e = assertThrows(QueryException.class, () -> HashAlgorithm.create("SHA224"));
		assertEquals("Hash algorithm SHA224 is not supported.", e.getMessage());
	}

	@Test
	void defaultOrExternalProvider() throws Exception {
		try {
			CryptoProvider.setProvider("");
			MessageDigest md = (MessageDigest) CryptoProvider.getProvider().getDigest("SHA256").getEngine();
			assertArrayEquals(jdk("SHA-256", DATA), md.digest(DATA));

			CryptoProvider.setProvider(Provider.class.getName());
			CryptoProvider external = CryptoProvider.getProvider();
			assertEquals(Provider.class.getName(), external.getName());
			assertEquals("HmacSHA256", external.getMac("HmacSHA256").getMac().getAlgorithm());
			QueryException missing = assertThrows(QueryException.class, () -> external.getSignature("SHA256withRSA"));
			assertEquals("Could not create instance of signature \"SHA256withRSA\": Could not call method \"getSignature\": method does not exist.", missing.getMessage());

			DerException e = assertThrows(DerException.class, () -> CryptoProvider.setProvider("no.such.CryptoClass"));
			assertEquals(202, e.getCode());
			assertEquals("Could not set default crypto provider: no.such.CryptoClass", e.getMessage());
			assertSame(external, CryptoProvider.getProvider());
		} finally {
			CryptoProvider.setProvider("");
		}
	}

	@Test
	void reflectiveProviderForwardsByName() throws Exception {
		ReflectiveCryptoProvider p = new ReflectiveCryptoProvider(Provider.class.getName());
		assertArrayEquals(jdk("SHA-256", DATA), p.getHashAlgorithm("SHA-256").hash(DATA));
		// no TLS list of its own: the hash list
		assertEquals(List.of("SHA256", "MD5"), p.getTlsHashAlgorithms());
		QueryException e = assertThrows(QueryException.class, () -> p.getSymmetricAlgorithm("AES"));
		assertEquals("Could not create instance of symmetric algorithm \"AES\": Could not call method \"getSymmetricAlgorithm\": method does not exist.", e.getMessage());
		assertThrows(ClassNotFoundException.class, () -> new ReflectiveCryptoProvider("no.such.CryptoClass"));
	}

	private static String jdkDecrypt(byte[] key, String text) throws Exception {
		byte[] all = Base64.getDecoder().decode(text);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
		return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
	}

	/** IV (16 bytes of 7) and ciphertext, as Base64. */
	private static String jdkEncrypt(byte[] key, String text) throws Exception {
		byte[] iv = new byte[16];
		java.util.Arrays.fill(iv, (byte) 7);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		byte[] ct = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
		byte[] all = java.util.Arrays.copyOf(iv, 16 + ct.length);
		System.arraycopy(ct, 0, all, 16, ct.length);
		return Base64.getEncoder().encodeToString(all);
	}

	@Test
	void aes256PkWithKeyOrPassword() throws Exception {
		String text = "Grüße, 世界: a text of more than one block";
		byte[] key = new byte[32];
		for (int i = 0; i < key.length; i++)
			key[i] = (byte) (i * 3 + 1);
		AesPkEncryptor byKey = AesPkEncryptor.fromKeyOrPassword(Base64.getEncoder().encodeToString(key));
		assertEquals("AES256PKNEW", byKey.getAlgorithm());
		assertEquals(text, jdkDecrypt(key, byKey.encrypt(text)));
		String ct = jdkEncrypt(key, text);
		assertEquals(text, byKey.decrypt(ct));

		// password: SHA-1 of the password and a block counter, first 32 bytes
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		byte[] derived = new byte[40];
		for (int b = 0; b < 2; b++) {
			sha1.update("s3cret".getBytes(StandardCharsets.UTF_8));
			System.arraycopy(sha1.digest(new byte[] { 0, 0, 0, (byte) b }), 0, derived, b * 20, 20);
		}
		AesPkEncryptor byPassword = AesPkEncryptor.fromKeyOrPassword("s3cret");
		assertEquals("AES256PK", byPassword.getAlgorithm());
		assertEquals(text, jdkDecrypt(java.util.Arrays.copyOf(derived, 32), byPassword.encrypt(text)));
		assertEquals(text, AesPkEncryptor.fromPassword("s3cret").decrypt(byPassword.encrypt(text)));

		// the text encrypted with the key, decrypted with the password's key
		QueryException e = assertThrows(QueryException.class, () -> byPassword.decrypt(ct));
		assertEquals("Padding is invalid and cannot be removed.", e.getMessage());
	}
}
