package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.*;
import java.security.interfaces.*;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.util.OpenSSHPublicKeyUtil;
import org.junit.jupiter.api.Test;

/** Key data classes turned into platform keys that sign and verify, on keys made by the JDK. */
class KeysTest
{
    static final byte[] DATA = "data to sign".getBytes();

    static KeyPair pair(String alg, Object init) throws Exception
    {
        KeyPairGenerator g = KeyPairGenerator.getInstance(alg);
        if (init instanceof Integer)
            g.initialize((Integer) init);
        else if (init != null)
            g.initialize((ECGenParameterSpec) init);
        return g.generateKeyPair();
    }

    /** Signs with priv and checks the signature with pub. */
    static void signs(String alg, PrivateKey priv, PublicKey pub) throws Exception
    {
        Signature s = Signature.getInstance(alg);
        s.initSign(priv);
        s.update(DATA);
        byte[] sig = s.sign();
        s.initVerify(pub);
        s.update(DATA);
        assertTrue(s.verify(sig), alg);
    }

    static byte[] mpints(Object... values)
    {
        SshBuffer b = new SshBuffer();
        for (Object v : values)
        {
            if (v instanceof Integer)
                b.writeInt((Integer) v);
            else if (v instanceof String)
                b.writeString((String) v);
            else
                b.writeBytes(v instanceof BigInteger ? ((BigInteger) v).toByteArray() : (byte[]) v);
        }
        return b.toByteArray();
    }

    @Test
    void rsaPrivateKeys() throws Exception
    {
        KeyPair kp = pair("RSA", 2048);
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) kp.getPrivate();
        byte[] pkcs8 = k.getEncoded();
        byte[] pkcs1 = PrivateKeyInfo.getInstance(pkcs8).parsePrivateKey().toASN1Primitive().getEncoded();
        for (byte[] enc : new byte[][] { pkcs1, pkcs8 })
        {
            RsaPrivateKeyDecoder d = new RsaPrivateKeyDecoder(enc, null);
            assertEquals(k, d.privateKey);
            assertEquals(kp.getPublic(), d.publicKey);
            assertEquals(2048, d.getKeySize());
        }
        EncryptedKeyReader2 info = new EncryptedKeyReader2(pkcs8, null);
        signs("SHA256withRSA", info.privateKey, kp.getPublic());

        SequenceCodec seq = new SequenceCodec();
        assertEquals(pkcs1.length, seq.decode(pkcs1, 0));
        assertEquals(k.getModulus(), seq.secondPart.value);
        assertEquals(k.getCrtCoefficient(), seq.ninthPart.value);
        assertFalse(seq.optionalPart.isPresent());
        AsnBuffer out = new AsnBuffer();
        seq.encode(out);
        assertArrayEquals(pkcs1, out.toByteArray());

        // undecodable key data (as after decryption with a wrong password)
        byte[] bad = Arrays.copyOf(pkcs1, 40);
        bad[1] = 0x10;
        assertEquals(280, assertThrows(ErrorCodeException.class, () -> new RsaPrivateKeyDecoder(bad, null)).getErrorCode());
        EncodingException e = assertThrows(EncodingException.class, () -> new EncryptedKeyReader2(new byte[] { 1, 2, 3 }, null));
        assertEquals("Error decoding key: password was incorrect.", e.getMessage());
    }

    @Test
    void dsaAndEcKeys() throws Exception
    {
        KeyPair kp = pair("DSA", 2048);
        DSAPrivateKey x = (DSAPrivateKey) kp.getPrivate();
        DsaKey dsa = new DsaKey();
        dsa.primeValue = x.getParams().getP();
        dsa.subprimeValue = x.getParams().getQ();
        dsa.baseValue = x.getParams().getG();
        dsa.privateValue = x.getX();
        dsa.buildKeys(null);
        assertEquals(kp.getPublic(), dsa.publicKey);
        signs("SHA256withDSA", dsa.privateKey, kp.getPublic());
        assertThrows(ErrorCodeException.class, () -> new DsaKey().buildKeys(null));

        SignatureAlgorithm signer = DsaSigner.getInstance();
        KeyMaterial km = signer.generateKey(true);
        byte[] sig = signer.sign(DATA);
        SignatureAlgorithm verifier = DsaSigner.getInstance("DSA");
        km.keyBytes = null;
        verifier.setKey(km);
        assertTrue(verifier.verify(DATA, sig));
        assertFalse(verifier.verify("other".getBytes(), sig));
        assertThrows(QueryException.class, () -> DsaSigner.getInstance("dsa"));

        KeyPair ec = pair("EC", new ECGenParameterSpec("secp384r1"));
        ECPublicKey w = (ECPublicKey) ec.getPublic();
        BigInteger s = ((ECPrivateKey) ec.getPrivate()).getS();
        EcPublicKey2 byName = new EcPublicKey2("nistp384", w.getW(), s, null);
        signs("SHA384withECDSA", byName.getPrivateKey(), w);
        ECPublicKeyParams byOid = new ECPublicKeyParams("1.3.132.0.34", w.getW(), w.getParams().getOrder(), "SunEC");
        assertEquals(w, byOid.getPublicKey());
        EncryptedKeyReader2 p8 = new EncryptedKeyReader2(ec.getPrivate().getEncoded(), null);
        assertEquals(w, p8.publicKey);
        assertEquals(384, p8.getKeySize());
        signs("SHA256withECDSA", p8.privateKey, w);
    }

    @Test
    void sshKeyBlobs() throws Exception
    {
        // ECDSA private blob: curve name and private scalar
        KeyPair ec = pair("EC", new ECGenParameterSpec("secp256r1"));
        ECPublicKey w = (ECPublicKey) ec.getPublic();
        EcdsaKeyReader r = new EcdsaKeyReader(new SshBuffer(mpints("nistp256", ((ECPrivateKey) ec.getPrivate()).getS())), "me@host");
        assertEquals(w, r.getPublicKey());
        assertEquals("me@host", r.getComment());
        signs("SHA256withECDSA", r.getPrivateKey(), w);
        SshBuffer pub = new SshBuffer();
        EcdsaKeyReader.encodePublicKey(w, pub);
        ECPublicKeyParameters q = (ECPublicKeyParameters) OpenSSHPublicKeyUtil.parsePublicKey(pub.toByteArray());
        assertEquals(w.getW().getAffineX(), q.getQ().getAffineXCoord().toBigInteger());
        assertEquals(280, assertThrows(DerException.class, () -> new EcdsaKeyReader(new SshBuffer(new byte[] { 0, 0, 0, 9, 1 }), "")).getCode());

        // DSA public record (p, q, g, y) verifies a JDK signature
        KeyPair dsa = pair("DSA", 1024);
        DSAPublicKey y = (DSAPublicKey) dsa.getPublic();
        PasswordKeyRecord rec = new PasswordKeyRecord(new KeyReader(mpints(y.getParams().getP(), y.getParams().getQ(),
                y.getParams().getG(), y.getY())), "secret");
        signs("SHA1withDSA", dsa.getPrivate(), rec.getPublicKey());
        assertEquals(280, assertThrows(ConnectionException.class, () -> new PasswordKeyRecord(new KeyReader(new byte[7]), "x")).getCode());

        // DSA private blob: two ints skipped, then p, g, q, y and x
        DSAParams dp = y.getParams();
        BigInteger x = ((DSAPrivateKey) dsa.getPrivate()).getX();
        EncryptedKeyReader blob = new EncryptedKeyReader(mpints(1, 2, dp.getP(), dp.getG(), dp.getQ(), y.getY(), x), "pw");
        assertEquals(y.getY(), blob.y);
        assertEquals(x, blob.x);
        signs("SHA1withDSA", dsa.getPrivate(), blob.getPublicKey());
        assertEquals(280, assertThrows(ErrorCodeException.class, () -> new EncryptedKeyReader(mpints(1, 2, dp.getP()), "x")).getErrorCode());

        // decrypted private section: two check ints, key type, private value
        PasswordProtectedKey ppk = new PasswordProtectedKey(mpints(7, 7, "ssh-dss", ((DSAPrivateKey) dsa.getPrivate()).getX()), "pw");
        assertEquals(2, ppk.keyType);
        assertEquals(((DSAPrivateKey) dsa.getPrivate()).getX(), ppk.privateValue);
        byte[] wrong = new byte[32];
        new SecureRandom().nextBytes(wrong);
        wrong[8] = (byte) 0x80;
        ConnectionException ce = assertThrows(ConnectionException.class, () -> new PasswordProtectedKey(wrong, "bad"));
        assertEquals("Error decoding key: password was incorrect.", ce.getMessage());

        SrpKeyPair srp = new SrpKeyPair(new SshBuffer(mpints(BigInteger.valueOf(5).modPow(BigInteger.TEN, BigInteger.valueOf(23)), BigInteger.TEN)), "dh");
        assertEquals(BigInteger.valueOf(9), srp.publicValue);
        assertEquals(BigInteger.TEN, srp.privateValue);
        assertThrows(DerException.class, () -> new SrpKeyPair(new SshBuffer(new byte[] { 0, 0, 0, 1 }), ""));
    }

    @Test
    void edDsaKeys() throws Exception
    {
        for (int curve : new int[] { 3, 4 })
        {
            String name = curve == 3 ? "Ed25519" : "Ed448";
            int len = curve == 3 ? 32 : 57;
            KeyPair kp = pair(name, null);
            byte[] pub = kp.getPublic().getEncoded(), priv = kp.getPrivate().getEncoded();
            pub = Arrays.copyOfRange(pub, pub.length - len, pub.length);
            priv = Arrays.copyOfRange(priv, priv.length - len, priv.length);
            EdDsaKey k = new EdDsaKey(curve, pub, priv, "key", null);
            assertEquals(curve, k.getCurveId());
            signs(name, k.jcePrivateKey, kp.getPublic());
            signs(name, kp.getPrivate(), k.jcePublicKey);
            EdDsaKey viaFactory = new EdDsaKey(curve, pub, priv, "key", "SunEC");
            assertEquals(kp.getPublic(), viaFactory.jcePublicKey);
            signs(name, viaFactory.jcePrivateKey, k.jcePublicKey);
            assertEquals(curve == 3 ? "1.3.101.112" : "1.3.101.113", EdDsaKey.getCurveOid(curve));

            SshSessionInfo info = new SshSessionInfo("example.org");
            SshHostKey.applyKeyAlgorithm((EdDsaPublicKey) k.jcePublicKey, info);
            assertEquals(curve == 3 ? "ssh-ed25519" : "ssh-ed448", info.getKeyAlgorithm());
            assertArrayEquals(pub, info.getHostKey());
            SshHostKey entry = new SshHostKey(info, "AAAAC3NzaC1lZDI1NTE5");
            assertEquals("example.org", entry.hostName);
            assertEquals(3, entry.type);
        }
        assertThrows(ConnectionException.class, () -> new EdDsaKey(3, null, null, null, null));
        assertEquals(280, assertThrows(ConnectionException.class, () -> new EdDsaKey(3, new byte[5], null, null, null)).getCode());
    }

    @Test
    void envelopeAndTupleKey()
    {
        Envelope e = new Envelope();
        e.flags = 1;
        e.key = new byte[] { 9, 8 };
        e.version = 2;
        e.hash = new byte[] { 7 };
        assertArrayEquals(new byte[] { 0, 0, 0, 1, 0, 0, 0, 2, 9, 8, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 1, 7 }, e.toBytes());
        assertEquals(new PairKey("a", 1), new PairKey("a", 1));
        assertEquals(new PairKey("a", 1).hashCode(), new PairKey("a", 1).hashCode());
        assertNotEquals(new PairKey("a", 1), new PairKey(1, "a"));
    }
}
