package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.security.*;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;

import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.util.Base64URL;
import org.junit.jupiter.api.Test;

/** JWE and JWS headers written as JSON and read back by nimbus-jose-jwt and by the code's own reader. */
class JoseHeaderTest
{
    @Test
    void jweHeader() throws Exception
    {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(new ECGenParameterSpec("secp256r1"));
        ECPublicKey pub = (ECPublicKey) g.generateKeyPair().getPublic();
        EcKey epk = new EcKey();
        byte[] x = EcdsaKey.toUnsignedBytes(pub.getW().getAffineX()), y = EcdsaKey.toUnsignedBytes(pub.getW().getAffineY());
        epk.setX(x, 0, x.length);
        epk.setY(y, 0, y.length);

        JweHeader h = new JweHeader();
        assertEquals("RSA1_5", h.getAlgorithmName());
        h.setAlgorithmName("ECDH-ES+A128KW");
        h.setEncryptionName("A256GCM");
        h.setZip("DEF");
        h.setApu("[b64]QWxpY2U");
        h.setEphemeralKey(epk);
        h.setP2c(4096);
        h.setP2s(new byte[] { 1, 2, 3 });
        assertTrue(h.isEcdhEs() && h.isGcmEncryption());
        assertEquals(32, h.getKeyLength());
        String json = h.toJson();

        JWEHeader n = JWEHeader.parse(json);
        assertEquals("ECDH-ES+A128KW", n.getAlgorithm().getName());
        assertEquals("A256GCM", n.getEncryptionMethod().getName());
        assertEquals("DEF", n.getCompressionAlgorithm().getName());
        assertEquals("Alice", n.getAgreementPartyUInfo().decodeToString());
        assertEquals(4096, n.getPBES2Count());
        assertArrayEquals(new byte[] { 1, 2, 3 }, n.getPBES2Salt().decode());
        assertEquals(pub.getW(), n.getEphemeralPublicKey().toECKey().toECPublicKey().getW());

        // read back through the code's JSON reader
        JsonDocument doc = new JsonDocument(null, new Object());
        doc.load(json);
        assertTrue(doc.select("/enc"));
        JweHeader back = new JweHeader();
        back.setEncryptionName(doc.getValue());
        assertEquals(5, back.getEncryption());
        assertTrue(doc.select("/epk"));
        back.readEphemeralKeyJwk(doc);
        assertEquals("/[4]", doc.getPath());
        assertArrayEquals(x, back.getEphemeralKey().getX());
        assertArrayEquals(y, back.getEphemeralKey().getY());
        assertTrue(back.getEphemeralKey().isPublicOnly());
        back.setAlgorithmName("RSA-OAEP-512");
        assertTrue(back.isUnknownAlgorithm());
        assertThrows(JoseException.class, () -> doc.load("{\"alg\":"));
    }

    @Test
    void jwsHeaderWithCertificate() throws Exception
    {
        KeyPair kp = Asn1Test.rsa();
        X509Certificate cert = Asn1Test.certificate(kp, "CN=Signer");
        JwsAlgorithmHeader h = new JwsAlgorithmHeader();
        h.setAlgorithmName("PS384");
        assertTrue(h.isRsa());
        assertEquals(10, h.getAlgorithmId());
        h.setFlags(1 | 2 | 4);
        assertEquals(205, assertThrows(JoseException.class, h::toJson).getCode());
        h.setCertificate(new CertificateData(cert));

        JWSHeader n = JWSHeader.parse(h.toJson());
        assertEquals("PS384", n.getAlgorithm().getName());
        assertEquals(1, n.getX509CertChain().size());
        assertArrayEquals(cert.getEncoded(), n.getX509CertChain().get(0).decode());
        assertEquals(Base64URL.encode(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded())), n.getX509CertThumbprint());
        assertEquals(Base64URL.encode(MessageDigest.getInstance("SHA-256").digest(cert.getEncoded())), n.getX509CertSHA256Thumbprint());

        h.setFlags(8);
        assertEquals(206, assertThrows(JoseException.class, h::toJson).getCode());
        h.setAlgorithmName("HS999");
        assertTrue(h.isUnknownAlgorithm());
        assertEquals("", h.getAlgorithmName());
    }
}
