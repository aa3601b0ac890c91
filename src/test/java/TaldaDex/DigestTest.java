package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class DigestTest {
	private static final HexFormat HEX = HexFormat.of();
	// 200 bytes: several blocks, and a last block that needs an extra padding block for SHA-2.
	private static final byte[] DATA = new byte[200];
	static {
		for (int i = 0; i < DATA.length; i++)
			DATA[i] = (byte) (i * 7 + 3);
	}

	private static byte[] jdk(String name, byte[] data) throws Exception {
		return MessageDigest.getInstance(name).digest(data);
	}

	@Test
	void shaFamilyMatchesJdk() throws Exception {
		assertArrayEquals(jdk("SHA-256", DATA), new Sha256Digest().computeHash(DATA));
		assertArrayEquals(jdk("SHA-224", DATA), new Sha224Digest2().computeHash(DATA));
		assertArrayEquals(jdk("SHA-224", DATA), new Sha224Digest().computeHash(DATA));
		assertArrayEquals(jdk("SHA-512/256", DATA), new KeyParamTable().computeHash(DATA));
		assertArrayEquals(jdk("SHA-512/256", DATA), new LongStateDigest().computeHash(DATA));
		assertArrayEquals(jdk("SHA3-224", DATA), new CloneableDigest().computeHash(DATA));
		assertArrayEquals(jdk("SHA3-256", DATA), new Sha3Digest256().computeHash(DATA));
		// a clone taken after a hash gives the same hash again
		Sha3Digest256 sha3 = new Sha3Digest256();
		sha3.computeHash(DATA);
		assertArrayEquals(jdk("SHA3-256", DATA), ((Sha3Digest256) sha3.clone()).computeHash(DATA));
	}

	@Test
	void md5RipemdAndCombined() throws Exception {
		assertArrayEquals(jdk("MD5", DATA), new Md5Digest(null).computeHash(DATA));
		byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
		// published RIPEMD-160 vector
		assertEquals("8eb208f7e05d987a9b044a8e98c6b087f15a0bfc", HEX.formatHex(new Ripemd160Digest().computeHash(abc)));
		// MD5 then SHA-1, fed in two blocks
		CombinedDigest both = new CombinedDigest();
		both.transformBlock(DATA, 0, 70, null, 0);
		both.transformFinalBlock(DATA, 70, 130);
		assertEquals(HEX.formatHex(jdk("MD5", DATA)) + HEX.formatHex(jdk("SHA-1", DATA)), HEX.formatHex(both.getHash()));
	}

	@Test
	void hmacMatchesRfcVectors() throws Exception {
		byte[] key = "Jefe".getBytes(StandardCharsets.US_ASCII);
		byte[] msg = "what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII);
		// RFC 2202 and RFC 4231, test case 2
		assertEquals("750c783e6ab0b503eaa86e310a5db738", HEX.formatHex(new Md5Hmac(key).computeHash(msg)));
		assertEquals("a30e01098bc6dbbf45690f3a7e9e6d0f8bbea2a39e6148008fd05e44",
				HEX.formatHex(new Sha224Hmac(key).computeHash(msg)));
	}

	@Test
	void counterKeyDerivationHashesSeedAndCounter() throws Exception {
		Pbkdf1KeyDerivation kdf = new Pbkdf1KeyDerivation();
		kdf.setHashName("SHA256");
		byte[] seed = "seed".getBytes(StandardCharsets.US_ASCII);
		byte[] out = kdf.deriveKey(seed, 40);
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(seed);
		byte[] b0 = md.digest(new byte[] { 0, 0, 0, 0 });
		md.update(seed);
		byte[] b1 = md.digest(new byte[] { 0, 0, 0, 1 });
		assertEquals(HEX.formatHex(b0) + HEX.formatHex(b1, 0, 8), HEX.formatHex(out));
		kdf.setHashName("NOSUCHHASH");
		assertThrows(QueryException.class, () -> kdf.deriveKey(seed, 8));
	}
}
