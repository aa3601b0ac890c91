package TaldaDex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.jupiter.api.Test;

/**
 * DIGEST-MD5 (RFC 2831): the response to a challenge, checked against the JDK's MD5 of the same
 * A1/A2; the server's rspauth; the Base64 transfer encoding.
 */
class DigestAuthenticatorTest
{
	private static final String CHALLENGE = "realm=\"elwood.innosoft.com\",nonce=\"OA6MG9tEQGm2hh\","
			+ "qop=\"auth-conf,auth\",algorithm=md5-sess,charset=utf-8";

	private static byte[] md5(byte[]... parts) throws Exception
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		for (byte[] p : parts)
			md.update(p);
		return md.digest();
	}

	private static String hex(byte[] b)
	{
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	private static String expectedResponse() throws Exception
	{
		String ha1 = hex(md5(md5("chris:elwood.innosoft.com:secret".getBytes(StandardCharsets.UTF_8)),
				":OA6MG9tEQGm2hh:OA6MHXh6VqTrRk".getBytes(StandardCharsets.UTF_8)));
		String ha2 = hex(md5("AUTHENTICATE:".getBytes(StandardCharsets.UTF_8)));
		return hex(md5((ha1 + ":OA6MG9tEQGm2hh:00000001:OA6MHXh6VqTrRk:auth:" + ha2)
				.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void respondsToChallengeAndReadsRspauth() throws Exception
	{
		DigestAuthenticator auth = new DigestAuthenticator();
		auth.setCnonce("*OA6MHXh6VqTrRk");
		auth.processChallenge(CHALLENGE);
		String reply = auth.buildResponse("chris", "secret", null);
		assertEquals("username=\"chris\",realm=\"elwood.innosoft.com\",nonce=\"OA6MG9tEQGm2hh\","
				+ "cnonce=\"OA6MHXh6VqTrRk\",nc=00000001,qop=auth,response=" + expectedResponse()
				+ ",charset=utf-8", reply);

		auth.processChallenge("rspauth=ea40f60335c427b5527b84dbabcdfffd");
		assertEquals("ea40f60335c427b5527b84dbabcdfffd", auth.getRspAuth());
	}

	@Test
	void base64TransferEncoding() throws Exception
	{
		DigestAuthenticator auth = new DigestAuthenticator();
		auth.setEncoding(1);
		auth.setCnonce("*OA6MHXh6VqTrRk");
		auth.processChallenge(Base64.getEncoder().encodeToString(CHALLENGE.getBytes(StandardCharsets.UTF_8)));
		String reply = new String(Base64.getDecoder().decode(auth.buildResponse("chris", "secret", null)),
				StandardCharsets.UTF_8);
		assertEquals(true, reply.contains(",response=" + expectedResponse() + ","));
	}

	@Test
	void freshCnonceEachChallenge()
	{
		DigestAuthenticator a = new DigestAuthenticator(), b = new DigestAuthenticator();
		a.processChallenge(CHALLENGE);
		b.processChallenge(CHALLENGE.replace("OA6MG9tEQGm2hh", "other"));
		String ca = a.buildResponse("u", "p", null).replaceAll(".*cnonce=\"([^\"]*)\".*", "$1");
		String cb = b.buildResponse("u", "p", null).replaceAll(".*cnonce=\"([^\"]*)\".*", "$1");
		assertEquals(24, ca.length());
		assertEquals(false, ca.equals(cb));
	}
}
