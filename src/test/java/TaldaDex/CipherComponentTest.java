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

	@Test
	void blockCipher2AeadFormatsStreamsAndFiles() throws Exception {
		byte[] key = HEX.parseHex("feffe9928665731c6d6a8f9467308308");
		byte[] iv = HEX.parseHex("cafebabefacedbaddecaf888");
		int[] errors = new int[1];
		BlockCipher2 c = new BlockCipher2(new BlockCipherListener() {
			public void onError(int type, String name) {
				errors[0] = type;
			}

			public void onProgress(long current, int total) {
			}
		});
		c.setCipherType("AES-GCM");
		c.setKey(key);
		c.setIv(iv);
		c.setAadString("header");
		c.setFormat("HEX");
		c.encryptBlock(java.util.Arrays.copyOf(DATA, 10), false);
		String hex = new String(c.encryptBlock(java.util.Arrays.copyOfRange(DATA, 10, DATA.length), true));
		Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
		gcm.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new javax.crypto.spec.GCMParameterSpec(128, iv));
		gcm.updateAAD("header".getBytes());
		assertEquals(HEX.formatHex(gcm.doFinal(DATA)), hex);
		assertArrayEquals(DATA, c.decryptBlock(hex.getBytes(), true));
		byte[] bad = hex.getBytes();
		bad[0] = (byte) (bad[0] == '0' ? '1' : '0');
		CipherRuntimeException e = assertThrows(CipherRuntimeException.class, () -> c.decryptBlock(bad, true));
		assertEquals(2001, e.getCode());
		assertEquals(2001, errors[0]);

		// 3DES in stream mode, from an input stream to an output stream
		byte[] k3 = HEX.parseHex("0123456789abcdeffedcba987654321089abcdef01234567");
		byte[] iv8 = HEX.parseHex("1122334455667788");
		BlockCipher2 d = new BlockCipher2();
		d.setCipherType("3DES");
		d.setKey(k3);
		d.setIv(iv8);
		d.setStreamMode(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		d.setInputStream(new ByteArrayInputStream(DATA));
		d.setOutputStream(out);
		d.encryptBlock(null, true);
		assertArrayEquals(jdk("DESede/CBC/PKCS5Padding", "DESede", k3, iv8, DATA), out.toByteArray());

		// compressed file round trip
		java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("cipher");
		java.nio.file.Path file = dir.resolve("data.txt");
		java.nio.file.Files.write(file, DATA);
		d.setStreamMode(false);
		d.setCompress(true);
		d.setOutputStream(null);
		String enc = d.processFile(file.toString());
		assertEquals(file + ".enc", enc);
		assertThrows(CipherRuntimeException.class, () -> d.processFile(enc));
		java.nio.file.Files.delete(file);
		assertEquals(file.toString(), d.processFile(enc));
		assertArrayEquals(DATA, java.nio.file.Files.readAllBytes(file));
	}
}
