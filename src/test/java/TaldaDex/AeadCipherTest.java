package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class AeadCipherTest {
	private static final HexFormat HEX = HexFormat.of();

	@Test
	void aesGcmNistVectorAndTagCheck() throws Exception {
		// GCM test case 2 (McGrew and Viega): zero key, nonce and block
		AeadCipher gcm = AeadCipher.createAesGcm();
		gcm.setKey(new byte[16]);
		gcm.setNonce(new byte[12]);
		gcm.setTagLength(128);
		AeadTransform enc = (AeadTransform) gcm.createEncryptor();
		byte[] ct = enc.digestBlock(new byte[16], 0, 16);
		assertEquals("0388dace60b6a392f328c2b971b2fe78", HEX.formatHex(ct));
		assertEquals("ab6e47d42cec13bdf53a67b21257bddf", HEX.formatHex(enc.getTag()));
		gcm.setTag(enc.getTag());
		assertArrayEquals(new byte[16], gcm.createDecryptor().digestBlock(ct, 0, ct.length));
		byte[] bad = enc.getTag().clone();
		bad[0] ^= 1;
		gcm.setTag(bad);
		ErrorCodeException e = assertThrows(ErrorCodeException.class, () -> gcm.createDecryptor().digestBlock(ct, 0, ct.length));
		assertEquals(2001, e.getErrorCode());
	}

	@Test
	void aesGcmStreamsWithAadLikeJdk() throws Exception {
		byte[] key = HEX.parseHex("feffe9928665731c6d6a8f9467308308");
		byte[] nonce = HEX.parseHex("cafebabefacedbaddecaf888");
		byte[] aad = "header".getBytes();
		byte[] data = new byte[45];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 31);
		AesGcmCipher gcm = new AesGcmCipher();
		gcm.setKey(key);
		gcm.setNonce(nonce);
		gcm.setAssociatedData(aad);
		AeadTransform enc = (AeadTransform) gcm.createEncryptor();
		byte[] ct = new byte[45];
		int n = enc.updateAndCopy(data, 0, 20, ct, 0);
		byte[] tail = enc.digestBlock(data, 20, 25);
		System.arraycopy(tail, 0, ct, n, tail.length);
		Cipher jdk = Cipher.getInstance("AES/GCM/NoPadding");
		jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(96, nonce));
		jdk.updateAAD(aad);
		byte[] expected = jdk.doFinal(data);
		assertEquals(HEX.formatHex(expected), HEX.formatHex(ct) + HEX.formatHex(enc.getTag()));
		gcm.setTag(enc.getTag());
		assertArrayEquals(data, gcm.createDecryptor().digestBlock(ct, 0, ct.length));
	}

	@Test
	void chaCha20Poly1305LikeJdk() throws Exception {
		AeadCipher chacha = AeadCipher.createByName("chacha20-poly1305");
		byte[] key = new byte[32];
		key[5] = 9;
		byte[] nonce = HEX.parseHex("000000000102030405060708");
		chacha.setKey(key);
		chacha.setNonce(nonce);
		chacha.setAssociatedData("aad".getBytes());
		byte[] data = "Ladies and Gentlemen of the class of '99".getBytes();
		AeadTransform enc = (AeadTransform) chacha.createEncryptor();
		byte[] ct = enc.digestBlock(data, 0, data.length);
		Cipher jdk = Cipher.getInstance("ChaCha20-Poly1305");
		jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ChaCha20"), new IvParameterSpec(nonce));
		jdk.updateAAD("aad".getBytes());
		assertEquals(HEX.formatHex(jdk.doFinal(data)), HEX.formatHex(ct) + HEX.formatHex(enc.getTag()));
		chacha.setTag(enc.getTag());
		assertArrayEquals(data, chacha.createDecryptor().digestBlock(ct, 0, ct.length));
		ct[0] ^= 1;
		assertThrows(ErrorCodeException.class, () -> chacha.createDecryptor().digestBlock(ct, 0, ct.length));
		assertThrows(QueryException.class, () -> AeadCipher.createByName("AES-CCM"));
	}
}
