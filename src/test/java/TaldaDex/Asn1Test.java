package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.*;
import java.security.cert.X509Certificate;
import java.security.spec.*;
import java.util.Date;
import javax.crypto.Cipher;
import javax.crypto.spec.*;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.*;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.jupiter.api.Test;

/** ASN.1/DER element classes against encodings made by the JDK and BouncyCastle. */
class Asn1Test
{
    static KeyPair rsa() throws Exception
    {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        return g.generateKeyPair();
    }

    /** Self-signed certificate with an ExtendedKeyUsage extension, built with BouncyCastle. */
    @SuppressWarnings("deprecation")
    static X509Certificate certificate(KeyPair kp, String dn) throws Exception
    {
        X509V3CertificateGenerator g = new X509V3CertificateGenerator();
        g.setSerialNumber(BigInteger.valueOf(7));
        g.setIssuerDN(new X500Principal(dn));
        g.setSubjectDN(new X500Principal(dn));
        g.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        g.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        g.setPublicKey(kp.getPublic());
        g.setSignatureAlgorithm("SHA256withRSA");
        g.addExtension("2.5.29.19", true, new BasicConstraints(false));
        g.addExtension("2.5.29.37", false, new org.bouncycastle.asn1.x509.ExtendedKeyUsage(new org.bouncycastle.asn1.x509.KeyPurposeId[] {
                org.bouncycastle.asn1.x509.KeyPurposeId.id_kp_serverAuth, org.bouncycastle.asn1.x509.KeyPurposeId.id_kp_emailProtection }));
        return g.generate(kp.getPrivate());
    }

    static byte[] der(AsnElement e) throws Exception
    {
        DerWriter w = new DerWriter();
        e.encode(w);
        return w.toByteArray();
    }

    static AlgorithmIdentifierDecoder algId(byte[] enc)
    {
        AlgorithmIdentifierDecoder d = new AlgorithmIdentifierDecoder();
        assertEquals(enc.length, d.read(enc, 0));
        assertTrue(d.decoded);
        return d;
    }

    @Test
    void algorithmIdentifiersWithParameters() throws Exception
    {
        AlgorithmParameters pss = AlgorithmParameters.getInstance("RSASSA-PSS");
        pss.init(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
        byte[] enc = new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("1.2.840.113549.1.1.10"),
                ASN1Primitive.fromByteArray(pss.getEncoded()) }).getEncoded();
        AlgorithmIdentifierDecoder d = algId(enc);
        PssParameters p = (PssParameters) d.paramsDecoder;
        assertEquals(32, p.saltLength);
        assertEquals("2.16.840.1.101.3.4.2.1", p.hashAlgorithm.algorithmId.oid);
        assertEquals("1.2.840.113549.1.1.8", p.maskGenAlgorithm.algorithmId.oid);
        assertArrayEquals(enc, der(d));

        AlgorithmParameters oaep = AlgorithmParameters.getInstance("OAEP");
        oaep.init(new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, new PSource.PSpecified(new byte[] { 1, 2, 3 })));
        enc = new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("1.2.840.113549.1.1.7"),
                ASN1Primitive.fromByteArray(oaep.getEncoded()) }).getEncoded();
        d = algId(enc);
        assertArrayEquals(new byte[] { 1, 2, 3 }, ((OaepParameters) d.paramsDecoder).getLabel());
        assertArrayEquals(enc, der(d));

        // EC key: the parameters are the curve OID; without parameters nothing follows the OID
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(new ECGenParameterSpec("secp256r1"));
        byte[] spki = g.generateKeyPair().getPublic().getEncoded();
        enc = SubjectPublicKeyInfo.getInstance(spki).getAlgorithm().getEncoded();
        d = algId(enc);
        assertEquals("1.2.840.10045.3.1.7", ((OidElement) d.paramsDecoder).oid);
        assertArrayEquals(enc, der(d));
        enc = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.101.112")).getEncoded();
        d = algId(enc);
        assertFalse(d.paramsDecoder.isPresent());
        assertArrayEquals(enc, der(d));

        // NULL
        NullToken n = new NullToken();
        assertEquals(2, n.decodeFrom(new byte[] { 5, 0 }, 0));
        assertTrue(n.decoded);
        DerWriter w = new DerWriter();
        w.write(new byte[] { 2, 1, 9 });
        n.encode(w);
        assertArrayEquals(new byte[] { 2, 1, 9, 5, 0 }, w.toByteArray());
        assertThrows(DerException.class, () -> new NullToken().decodeFrom(new byte[] { 5, 1, 0 }, 0));
        assertThrows(ErrorCodeException.class, () -> new OidElement().read(new byte[] { 6, 0 }, 0));
    }

    @Test
    void digestInfoAndDigestAlgorithms() throws Exception
    {
        KeyPair kp = rsa();
        byte[] data = "signed text".getBytes();
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(kp.getPrivate());
        s.update(data);
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, kp.getPublic());
        byte[] digestInfo = c.doFinal(s.sign());

        DigestInfoSequence di = new DigestInfoSequence();
        assertEquals(digestInfo.length, di.decode(digestInfo, 0));
        assertEquals("2.16.840.1.101.3.4.2.1", di.firstPart.getOid());
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), di.secondPart.getContent());
        DerOutput out = new DerOutput();
        di.encodeTo(out);
        assertArrayEquals(digestInfo, out.toBytes());

        byte[] set = new DERSet(new ASN1Encodable[] {
                new AlgorithmIdentifier(new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1"), DERNull.INSTANCE),
                new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.14.3.2.26")) }).getEncoded();
        DigestAlgorithmIdentifierSet ds = new DigestAlgorithmIdentifierSet();
        assertEquals(set.length, ds.decode(set, 0));
        // DER sorts the SET: the shorter SHA-1 identifier (no parameters) comes first
        assertEquals("1.3.14.3.2.26", ((DigestAlgorithmIdentifier) ds.elements.get(0)).algorithm);
        assertNull(((DigestAlgorithmIdentifier) ds.elements.get(0)).parameters);
        AsnReader r = new AsnReader();
        ds.encode(r);
        assertArrayEquals(set, r.toByteArray());
        ds.elements.add(new Encoder(5, new byte[0]));
        assertEquals(222, assertThrows(EncodingException.class, () -> ds.encode(new AsnReader())).getCode());

        // the two three-part sequences and the two-field one, on a SEQUENCE of three and an AlgorithmIdentifier
        byte[] three = new DERSequence(new ASN1Encodable[] { new ASN1Integer(1), DERNull.INSTANCE, new DEROctetString(data) }).getEncoded();
        CompositeEncoder ce = new CompositeEncoder();
        assertEquals(three.length, ce.decode(three, 0));
        assertArrayEquals(data, ce.trailerPart.getContent());
        r = new AsnReader();
        ce.encode(r);
        assertArrayEquals(three, r.toByteArray());
        ChainedCodec2 cc = new ChainedCodec2();
        assertEquals(three.length, cc.decodeFrom(three, 0));
        PacketBuffer pb = new PacketBuffer();
        cc.encode(pb);
        assertArrayEquals(three, pb.toByteArray());
        byte[] two = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.14.3.2.26"), DERNull.INSTANCE).getEncoded();
        DualFieldCodec df = new DualFieldCodec();
        assertEquals(two.length, df.read(two, 0));
        assertEquals(5, df.value.tag);
        EncodingBuffer eb = new EncodingBuffer();
        df.write(eb);
        assertArrayEquals(two, eb.toByteArray());
        // PackedFormat: an INTEGER kind, then the map (kind 0) or the list (kind 2), tail and trailer
        PackedFormat pf = new PackedFormat();
        pf.mapCoder = new CodecStage(4, data);
        pf.tailCoder = new CodecStage(5, new byte[0]);
        pf.trailerCoder = new CodecStage(4, new byte[] { 9 });
        pb = new PacketBuffer();
        pf.writeTo(pb);
        byte[] packed = new DERSequence(new ASN1Encodable[] { new ASN1Integer(0), new DEROctetString(data), DERNull.INSTANCE, new DEROctetString(new byte[] { 9 }) }).getEncoded();
        assertArrayEquals(packed, pb.toByteArray());
        pf = new PackedFormat();
        assertEquals(packed.length, pf.readFrom(packed, 0));
        assertArrayEquals(data, pf.mapCoder.getContent());
        assertArrayEquals(new byte[] { 9 }, pf.trailerCoder.getContent());
        byte[] listed = new DERSequence(new ASN1Encodable[] { new ASN1Integer(2), new DEROctetString(data), DERNull.INSTANCE, DERNull.INSTANCE }).getEncoded();
        pf = new PackedFormat();
        assertEquals(listed.length, pf.readFrom(listed, 0));
        assertArrayEquals(data, pf.listCoder.getContent());
        assertNull(pf.mapCoder.getContent());
        // an incomplete input is waited for
        assertEquals(0, new CompositeEncoder().decode(java.util.Arrays.copyOf(three, 5), 0));
    }

    @Test
    void certificateStructures() throws Exception
    {
        KeyPair kp = rsa();
        X509Certificate cert = certificate(kp, "CN=Test Server, O=Example");
        byte[] certDer = cert.getEncoded();

        ExtendedCertificateOrCertificate choice = new ExtendedCertificateOrCertificate();
        assertEquals(certDer.length, choice.decode(certDer, 0));
        assertEquals(cert, choice.certificate.getCertificate());
        DerOutput out = new DerOutput();
        choice.encode(out);
        assertArrayEquals(certDer, out.toBytes());
        assertEquals(222, assertThrows(ConnectionException.class,
                () -> new ExtendedCertificateOrCertificate().decode(new byte[] { 4, 0 }, 0)).getCode());

        // Extensions and ExtendedKeyUsage
        byte[] exts = TBSCertificate.getInstance(cert.getTBSCertificate()).getExtensions().getEncoded();
        Extensions e = new Extensions();
        assertEquals(exts.length, e.read(exts, 0));
        TaldaDex.Extension bc = (TaldaDex.Extension) e.items.get(0), eku = (TaldaDex.Extension) e.items.get(1);
        assertEquals("2.5.29.19", bc.extnId.oid);
        assertTrue(bc.critical);
        assertFalse(eku.critical);
        assertArrayEquals(exts, der(e));
        TaldaDex.ExtendedKeyUsage usage = new TaldaDex.ExtendedKeyUsage();
        usage.decode(eku.extnValue, 0);
        assertEquals("1.3.6.1.5.5.7.3.1", ((TaldaDex.KeyPurposeId) usage.elements.get(0)).oid);
        assertEquals("1.3.6.1.5.5.7.3.4", ((TaldaDex.KeyPurposeId) usage.elements.get(1)).oid);
        Asn1Encoder ae = new Asn1Encoder();
        usage.encode(ae);
        assertArrayEquals(eku.extnValue, ae.toByteArray());

        // RDNSequence of the subject
        byte[] name = cert.getSubjectX500Principal().getEncoded();
        RdnSequenceEncoder rdn = new RdnSequenceEncoder();
        assertEquals(name.length, rdn.decode(name, 0));
        assertEquals(2, rdn.items.size());
        assertEquals("2.5.4.3", ((RelativeDistinguishedName) rdn.items.get(1)).getType(0));
        DerEncoder de = new DerEncoder();
        rdn.encode(de);
        assertArrayEquals(name, de.toByteArray());
        ChildContainer set = new ChildContainer() {
            protected ChunkBase createChild() { return new ChunkBase(); }
        };
        set.decode(name, DerCodec.headerLength(name, 0));
        assertTrue(set.complete);
        assertEquals(1, set.childCount());

        // PKCS#9 certificate bag
        byte[] bag = new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("1.2.840.113549.1.9.22.1"),
                new DERTaggedObject(true, 0, new DEROctetString(certDer)) }).getEncoded();
        SignedDataParser sd = new SignedDataParser();
        assertEquals(bag.length, sd.decode(bag, 0));
        assertArrayEquals(certDer, sd.signedData.inner.getContent());
        DerWriter w = new DerWriter();
        sd.writeTo(w);
        assertArrayEquals(bag, w.toByteArray());

        // SignerInfos with a real signature
        byte[] sig = sign(kp, certDer);
        ASN1Encodable signer = new DERSequence(new ASN1Encodable[] { new ASN1Integer(1),
                new DERSequence(new ASN1Encodable[] { ASN1Primitive.fromByteArray(name), new ASN1Integer(cert.getSerialNumber()) }),
                new AlgorithmIdentifier(new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1")),
                new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.1"), DERNull.INSTANCE),
                new DEROctetString(sig) });
        byte[] infos = new DERSet(signer).getEncoded();
        SignerInfosSequence si = new SignerInfosSequence();
        assertEquals(infos.length, si.decodeFrom(infos, 0));
        SignerInfo info = (SignerInfo) si.elements.get(0);
        assertEquals(1, info.version);
        assertEquals("2.16.840.1.101.3.4.2.1", info.digestAlgorithm);
        Signature v = Signature.getInstance("SHA256withRSA");
        v.initVerify(cert);
        v.update(certDer);
        assertTrue(v.verify(info.encryptedDigest));
        w = new DerWriter();
        si.encode(w);
        assertArrayEquals(infos, w.toByteArray());
    }

    static byte[] sign(KeyPair kp, byte[] data) throws Exception
    {
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(kp.getPrivate());
        s.update(data);
        return s.sign();
    }

    @Test
    void fixedWidthAndRawElements() throws Exception
    {
        byte[] enc = { 0x16, 3, 'a', 'b', 'c', 4, 2, 7, 7 };
        PrimitiveType text = new PrimitiveType();
        assertEquals(5, text.decodeFrom(enc, 0));
        assertEquals("abc", text.value);
        FixedWidthField f = new FixedWidthField();
        f.width = 2;
        assertEquals(9, f.decodeFrom(enc, 5));
        assertTrue(f.decoded);
        StreamBlockCodec raw = new StreamBlockCodec();
        assertEquals(5, raw.decodeFrom(enc, 0));
        DerWriter w = new DerWriter();
        raw.writeTo(w);
        text.encode(w);
        assertArrayEquals(new byte[] { 0x16, 3, 'a', 'b', 'c', 0x16, 3, 'a', 'b', 'c' }, w.toByteArray());
    }
}
