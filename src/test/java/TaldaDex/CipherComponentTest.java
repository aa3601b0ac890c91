package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CipherComponentTest {
	private static final HexFormat HEX = HexFormat.of();
	private static final byte[] DATA = "The quick brown fox jumps over the lazy dog, twice over.".getBytes(StandardCharsets.UTF_8);

	private static byte[] jdk(String t, String alg, byte[] key, byte[] iv, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(t);
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, alg), new IvParameterSpec(iv));
		return c.doFinal(data);
	}

	@Test
	void symmetricCipherBuffersAndStreams() throws Exception {
		byte[] key = HEX.parseHex("00112233445566778899aabbccddeeff");
		byte[] iv = HEX.parseHex("0102030405060708090a0b0c0d0e0f10");
		SymmetricCipher c = new SymmetricCipher();
		c.setAlgorithm("AES");
		c.setModeName("cbc");
		c.setPaddingName("PKCS7");
		c.setKey(key);
		c.setIv(iv);
		c.initialize();
		byte[] a = c.encrypt(java.util.Arrays.copyOf(DATA, 20), false);
		byte[] b = c.encrypt(java.util.Arrays.copyOfRange(DATA, 20, DATA.length), true);
		byte[] expected = jdk("AES/CBC/PKCS5Padding", "AES", key, iv, DATA);
		assertEquals(HEX.formatHex(expected), HEX.formatHex(a) + HEX.formatHex(b));
		assertArrayEquals(DATA, c.decrypt(expected, true));
		// from an input stream to an output stream
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		c.setInput(new ByteArrayInputStream(DATA));
		c.setOutput(out);
		c.encrypt(null, true);
		assertArrayEquals(expected, out.toByteArray());
		// a wrong key leaves padding that cannot be removed
		c.setKey(new byte[16]);
		assertThrows(CipherRuntimeException.class, () -> c.decrypt(expected, true));
		assertThrows(CipherRuntimeException.class, () -> c.setModeName("XTS"));
	}

	@Test
	void symmetricCipherPasswordAndChecksum() throws Exception {
		SymmetricCipher c = new SymmetricCipher();
		c.setAlgorithm("3DES");
		c.setPassword("secret");
		c.setSalt("pepper");
		c.initialize();
		String text = c.encodeString("hello, cipher");
		byte[] km = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
				.generateSecret(new PBEKeySpec("secret".toCharArray(), "pepper".getBytes(), 1000, 32 * 8)).getEncoded();
		byte[] expected = jdk("DESede/CBC/PKCS5Padding", "DESede", java.util.Arrays.copyOf(km, 24),
				java.util.Arrays.copyOfRange(km, 24, 32), "hello, cipher".getBytes());
		assertEquals(Base64.getEncoder().encodeToString(expected), text);
		assertEquals("hello, cipher", new String(c.decrypt(Base64.getDecoder().decode(text), true)));
		c.setChecksum(true);
		c.setAuxKey("mac key".getBytes());
		c.initialize();
		byte[] sealed = c.encrypt(DATA, true);
		assertArrayEquals(DATA, c.decrypt(sealed, true));
		sealed[3] ^= 1;
		CipherRuntimeException e = assertThrows(CipherRuntimeException.class, () -> c.decrypt(sealed, true));
		assertEquals("The checksum does not match.", e.getMessage());
	}
}
