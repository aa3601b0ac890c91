package TaldaDex;

public class OnePassSignaturePacket extends PgpPacket {

    //The Version of One-Pass Signature Packet
    private int version;

    //The signature type
    private int signatureType;

    //The public-key issuer algorithm, see PgpUtil
    private int publicKeyAlgorithm;

    //The hash algorithm, see PgpUtil
    private int hashAlgorithm;

    //The keyId of the signature for validation
    private ByteArray keyId = new ByteArray();

    //The nested flag, written as 0 when set
    private boolean nested;

    /**
     * Create a new One-Pass Signature Packet
     */
    public OnePassSignaturePacket() {
        this.setTag(4);
        this.version = 3;
        this.signatureType = 0;
        this.publicKeyAlgorithm = 1;
        this.hashAlgorithm = 2;
        this.nested = false;
    }

    /**
     * Get the version of One-Pass Signature Packet.
     *
     * @return the version of One-Pass Signature Packet.
     */
    public  int getVersion() {
        // Getters parse the body lazily before returning fields.
        this.ensureParsed();
        return this.version;
    }

    /**
     * Get the signature type.
     *
     * @return signature type.
     */
    public  int getSignatureType() {
        this.ensureParsed();
        return this.signatureType;
    }

    /**
     * Set signature type.
     *
     * @param signatureType signature type.
     */
    public  void setSignatureType(int signatureType) {
        // Setters mark the packet modified only when the value actually changes.
        if (this.signatureType != signatureType) {
            this.signatureType = signatureType;
            this.markModified();
        }
    }

    /**
     * Get public key issuer algorithm, see PgpUtil.
     *
     * @return public key algorithm.
     */
    public  int getPublicKeyAlgorithm() {
        this.ensureParsed();
        return this.publicKeyAlgorithm;
    }

    /**
     * Set public key algorithm.
     *
     * @param publicKeyAlgorithm public key algorithm.
     */
    public  void setPublicKeyAlgorithm(int publicKeyAlgorithm) {
        if (this.publicKeyAlgorithm != publicKeyAlgorithm) {
            this.publicKeyAlgorithm = publicKeyAlgorithm;
            this.markModified();
        }
    }

    /**
     * Get hash algorithm, see PgpUtil.
     *
     * @return hash algorithm.
     */
    public  int getHashAlgorithm() {
        this.ensureParsed();
        return this.hashAlgorithm;
    }

    /**
     * Set hash algorithm.
     *
     * @param hashAlgorithm hash algorithm.
     */
    public  void setHashAlgorithm(int hashAlgorithm) {
        if (this.hashAlgorithm != hashAlgorithm) {
            this.hashAlgorithm = hashAlgorithm;
            this.markModified();
        }
    }

    /**
     * Get key Id for the One-Pass Signature Packet.
     *
     * @return key id for the One-Pass Signature Packet.
     */
    public  byte[] getKeyId() {
        this.ensureParsed();
        return this.keyId.getBytes();
    }

    /**
     * Set key Id of private/public key pair for the One-Pass Signature Packet.
     *
     * @param keyId key id.
     * @param from from.
     */
    public  void setKeyId(byte[] keyId, int from) {
        if (!this.keyId.contentEquals(keyId, from)) {
            this.keyId.assign(keyId, from);
            this.markModified();
        }
    }

    /**
     * Return whether the One-Pass Signature Packet is marked nested.
     *
     * @return is nested.
     */
    public  boolean isNested() {
        this.ensureParsed();
        return this.nested;
    }

    /**
     * Set nested of the One-Pass Signature Packet.
     *
     * @param nested nested.
     */
    public  void setNested(boolean nested) {
        if (this.nested != nested) {
            this.nested = nested;
            this.markModified();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see PgpPacket#encodeBody(ByteArray)
     */
    @Override
    protected void encodeBody(ByteArray buf) throws PgpException {
        // Field order on the wire is version, signature type, hash algorithm, then public-key
        // algorithm; parseBody reads them back in the same order.
        writeNumber(buf, this.version, 1);
        writeNumber(buf, this.signatureType, 1);
        writeNumber(buf, this.hashAlgorithm, 1);
        writeNumber(buf, this.publicKeyAlgorithm, 1);

        // Encoding fails with error 114 when no key id has been set.
        if (this.keyId.length() <= 0) {
            throw new PgpException(114,
                    PgpUtil.errorMessage(114));
        }
        this.writeBytes(buf, this.keyId.getBytes(), this.keyId.length());

        // The flag is inverted on the wire: 0 means nested, 1 means not nested.
        writeNumber(buf, this.nested ? 0 : 1, 1);
    }

    /*
     * (non-Javadoc)
     *
     * @see PgpPacket#parseBody()
     */
    @Override
    protected void parseBody() throws PgpException {
        this.version = this.readNumber(1);
        // Only version 3 is accepted.
        if (this.version != 3) {
            throw new PgpException(108,
                    "Unsupport version of One-Pass Signature Packet.");
        }

        this.signatureType = this.readNumber(1);

        this.hashAlgorithm = this.readNumber(1);

        this.publicKeyAlgorithm = this.readNumber(1);

        this.keyId.clear();
        this.readBytes(this.keyId);

        this.nested = (this.readNumber(1) == 0);
    }

    /*
     * (non-Javadoc)
     *
     * @see PgpPacket#toString()
     */
    @Override
    public String toString() {
        // The base call fills the shared text builder that the lines below append to.
        super.toString();

        text.append("\r\n\tVersion: ");
        text.append(this.getVersion());

        text.append("\r\n\tSignature Type: ");
        text.append(this.getSignatureType());
        text.append(", ");
        text.append(PgpUtil.signatureTypeName(this.getSignatureType()));

        text.append("\r\n\tHash Algorithm: ");
        text.append(PgpUtil.hashAlgorithmName(this.getHashAlgorithm()));

        text.append("\r\n\tPublic-key Algorithm: ");
        text.append(PgpUtil.publicKeyAlgorithmName(this.getPublicKeyAlgorithm()));

        text.append("\r\n\tKeyId: ");
        PgpUtil.appendBytes(this.getKeyId(), 8, text);

        text.append("\r\n\tNested: ");
        text.append(this.isNested() ? "True" : "False");
        return text.build();
    }

}
