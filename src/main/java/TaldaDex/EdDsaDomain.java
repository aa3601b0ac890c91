package TaldaDex;

import java.security.spec.NamedParameterSpec;

/**
 * EdDSA curve by id: 3 is Ed25519 (OID 1.3.101.112, 32-byte keys), 4 is Ed448 (OID 1.3.101.113,
 * 57-byte keys). Gives the DER prefixes that turn raw keys into X.509 and PKCS#8 encodings.
 */
class EdDsaDomain
{
    final int curve;
    final int keyLength;
    final NamedParameterSpec params;

    public EdDsaDomain(int curve)
    {
        // EdDsaCurveSpec rejects any other curve id
        new EdDsaCurveSpec(curve);
        this.curve = curve;
        keyLength = curve == 3 ? 32 : 57;
        params = curve == 3 ? NamedParameterSpec.ED25519 : NamedParameterSpec.ED448;
    }

    private byte[] algorithmIdentifier()
    {
        DerOutput out = new DerOutput();
        out.writeObjectId(EdDsaKey.getCurveOid(curve), 6);
        out.wrap(0x30);
        return out.toByteArray();
    }

    /**
     * SubjectPublicKeyInfo for a raw public key.
     */
    byte[] toX509(byte[] publicKey)
    {
        DerOutput bits = new DerOutput();
        bits.write(new byte[] { 0 });
        bits.write(publicKey);
        bits.wrap(3);
        DerOutput out = new DerOutput();
        out.write(algorithmIdentifier());
        out.write(bits.toByteArray());
        out.wrap(0x30);
        return out.toByteArray();
    }

    /**
     * PrivateKeyInfo (version 0) for a raw private key.
     */
    byte[] toPkcs8(byte[] privateKey)
    {
        DerOutput out = new DerOutput();
        out.write(new byte[] { 2, 1, 0 });
        out.write(algorithmIdentifier());
        out.write(DerCodec.encode(4, DerCodec.encode(4, privateKey)));
        out.wrap(0x30);
        return out.toByteArray();
    }
}
