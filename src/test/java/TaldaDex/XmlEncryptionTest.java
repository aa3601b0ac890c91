package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.security.*;
import java.security.cert.X509Certificate;
import java.security.spec.MGF1ParameterSpec;
import java.util.Base64;
import java.util.Vector;
import javax.crypto.Cipher;
import javax.crypto.spec.*;

import org.junit.jupiter.api.Test;

/** EncryptedData documents made with the JDK's ciphers, the key wrapped for a test certificate. */
class XmlEncryptionTest
{
    static final String XENC = "http://www.w3.org/2001/04/xmlenc#", XENC11 = "http://www.w3.org/2009/xmlenc11#";
    static final String PLAIN = "<card xmlns=\"urn:pay\" number=\"4111\">Visa &amp; co</card>";

    static String b64(byte[] b)
    {
        return Base64.getMimeEncoder().encodeToString(b);
    }

    /** Encrypts PLAIN inside a document and runs the decryptor; returns the output document. */
    static String decrypt(String keyAlg, String dataAlg, String digest, String mgf, X509Certificate cert, KeyProvider provider) throws Exception
    {
        SecureRandom rnd = new SecureRandom();
        boolean gcm = dataAlg.endsWith("gcm");
        byte[] key = new byte[gcm ? 32 : 16], iv = new byte[gcm ? 12 : 16];
        rnd.nextBytes(key);
        rnd.nextBytes(iv);
        Cipher c = Cipher.getInstance(gcm ? "AES/GCM/NoPadding" : "AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), gcm ? new GCMParameterSpec(128, iv) : new IvParameterSpec(iv));
        byte[] ct = c.doFinal(PLAIN.getBytes("UTF-8"));
        byte[] data = new byte[iv.length + ct.length];
        System.arraycopy(iv, 0, data, 0, iv.length);
        System.arraycopy(ct, 0, data, iv.length, ct.length);

        Cipher wrap;
        if (keyAlg.endsWith("1_5"))
        {
            wrap = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            wrap.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
        }
        else
        {
            String d = digest == null ? "SHA-1" : "SHA-256";
            wrap = Cipher.getInstance("RSA/ECB/OAEPPadding");
            wrap.init(Cipher.ENCRYPT_MODE, cert.getPublicKey(), new OAEPParameterSpec(d, "MGF1", new MGF1ParameterSpec(mgf == null ? "SHA-1" : "SHA-256"), PSource.PSpecified.DEFAULT));
        }
        String wrapped = b64(wrap.doFinal(key));

        String doc = "<order xmlns=\"urn:shop\"><item>book</item><xenc:EncryptedData xmlns:xenc=\"" + XENC + "\" Type=\"" + XENC + "Element\">"
                + "<xenc:EncryptionMethod Algorithm=\"" + dataAlg + "\"/><ds:KeyInfo xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\">"
                + "<xenc:EncryptedKey><xenc:EncryptionMethod Algorithm=\"" + keyAlg + "\"/><xenc:CipherData><xenc:CipherValue>" + wrapped
                + "</xenc:CipherValue></xenc:CipherData></xenc:EncryptedKey></ds:KeyInfo><xenc:CipherData><xenc:CipherValue>\n" + b64(data)
                + "\n</xenc:CipherValue></xenc:CipherData></xenc:EncryptedData></order>";
        KeyEntry info = new KeyEntry();
        info.encryptionMethod.set(dataAlg);
        info.cipherValue.set(b64(data));
        KeyEntry ek = new KeyEntry();
        ek.encryptionMethod.set(keyAlg);
        ek.keyCipherValue.set(wrapped);
        ek.subjectName.set(cert.getSubjectX500Principal().getName());
        if (digest != null)
            ek.digestMethod.set(digest);
        if (mgf != null)
            ek.mgfDigest.set(mgf);
        Vector keys = new Vector(), certs = new Vector();
        keys.add(info);
        certs.add(ek);

        XmlEncryptionDecryptor d = new XmlEncryptionDecryptor();
        d.setInput(doc);
        DecryptOutput out = new DecryptOutput();
        d.decrypt(out, keys, certs, new ByteStringBuilder(), provider);
        assertTrue(out.isFinished());
        assertEquals(d.normalizeAlgorithm(dataAlg), out.getAlgorithm());
        return out.getXml();
    }

    @Test
    void decryptsEncryptedData() throws Exception
    {
        KeyPair kp = Asn1Test.rsa();
        X509Certificate cert = Asn1Test.certificate(kp, "CN=Recipient, O=Example");
        KeyProvider provider = new KeyProvider(cert, kp.getPrivate());
        String expected = "<order xmlns=\"urn:shop\"><item>book</item>" + PLAIN + "</order>";

        assertEquals(expected, decrypt(XENC + "rsa-oaep-mgf1p", XENC + "aes128-cbc", null, null, cert, provider));
        assertEquals(expected, decrypt(XENC11 + "rsa-oaep", XENC + "aes128-cbc", XENC + "sha256", XENC11 + "mgf1sha256", cert, provider));
        assertEquals(expected, decrypt(XENC + "rsa-1_5", XENC11 + "aes256-gcm", null, null, cert, provider));

        KeyProvider other = new KeyProvider(cert, Asn1Test.rsa().getPrivate());
        ErrorCodeException e = assertThrows(ErrorCodeException.class,
                () -> decrypt(XENC + "rsa-oaep-mgf1p", XENC + "aes128-cbc", null, null, cert, other));
        assertEquals(280, e.getErrorCode());
    }
}
