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
    private DataBuffer keyId = new DataBuffer();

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
        this.parseBodyIfReady();
        return this.version;
    }

    /**
     * Get the signature type.
     *
     * @return signature type.
     */
    public  int getSignatureType() {
        this.parseBodyIfReady();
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
            this.prepareBody();
        }
    }

    /**
     * Get public key issuer algorithm, see PgpUtil.
     *
     * @return public key algorithm.
     */
    public  int getPublicKeyAlgorithm() {
        this.parseBodyIfReady();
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
            this.prepareBody();
        }
    }

    /**
     * Get hash algorithm, see PgpUtil.
     *
     * @return hash algorithm.
     */
    public  int getHashAlgorithm() {
        this.parseBodyIfReady();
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
            this.prepareBody();
        }
    }

    /**
     * Get key Id for the One-Pass Signature Packet.
     *
     * @return key id for the One-Pass Signature Packet.
     */
    public  byte[] getKeyId() {
        this.parseBodyIfReady();
        return this.keyId.getBuffer();
    }

    /**
     * Set key Id of private/public key pair for the One-Pass Signature Packet.
     *
     * @param keyId key id.
     * @param from from.
     */
    public  void setKeyId(byte[] keyId, int from) {
        if (!this.keyId.contentEquals(keyId, from)) {
            this.keyId.setBytes(keyId, from);
            this.prepareBody();
        }
    }

    /**
     * Return whether the One-Pass Signature Packet is marked nested.
     *
     * @return is nested.
     */
    public  boolean isNested() {
        this.parseBodyIfReady();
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
            this.prepareBody();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see PgpPacket#encodeBody(DataBuffer)
     */
    @Override
    protected void encodeBody(DataBuffer buf) throws DerException {
        // Field order on the wire is version, signature type, hash algorithm, then public-key
        // algorithm; parseBody reads them back in the same order.
        writeOctets(buf, this.version, 1);
        writeOctets(buf, this.signatureType, 1);
        writeOctets(buf, this.hashAlgorithm, 1);
        writeOctets(buf, this.publicKeyAlgorithm, 1);

        // Encoding fails with error 114 when no key id has been set.
        if (this.keyId.length() <= 0) {
            throw new DerException(114,
                    PgpUtil.errorMessage(114));
        }
        writeFixedBytes(buf, this.keyId.getBuffer(), this.keyId.length());

        // The flag is inverted on the wire: 0 means nested, 1 means not nested.
        writeOctets(buf, this.nested ? 0 : 1, 1);
    }

    /*
     * (non-Javadoc)
     *
     * @see PgpPacket#parseBody()
     */
    @Override
    protected void parseBody() throws DerException {
        this.version = this.readOctets(1);
        // Only version 3 is accepted.
        if (this.version != 3) {
            throw new DerException(108,
                    "Unsupport version of One-Pass Signature Packet.");
        }

        this.signatureType = this.readOctets(1);

        this.hashAlgorithm = this.readOctets(1);

        this.publicKeyAlgorithm = this.readOctets(1);

        this.keyId.clear();
        this.writeLong(this.keyId);

        this.nested = (this.readOctets(1) == 0);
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

        textBuffer.appendString("\r\n\tVersion: ");
        textBuffer.appendInt(this.getVersion());

        textBuffer.appendString("\r\n\tSignature Type: ");
        textBuffer.appendInt(this.getSignatureType());
        textBuffer.appendString(", ");
        textBuffer.appendString(PgpUtil.signatureTypeName(this.getSignatureType()));

        textBuffer.appendString("\r\n\tHash Algorithm: ");
        textBuffer.appendString(PgpUtil.hashAlgorithmName(this.getHashAlgorithm()));

        textBuffer.appendString("\r\n\tPublic-key Algorithm: ");
        textBuffer.appendString(PgpUtil.publicKeyAlgorithmName(this.getPublicKeyAlgorithm()));

        textBuffer.appendString("\r\n\tKeyId: ");
        PgpUtil.appendBytes(this.getKeyId(), 8, textBuffer);

        textBuffer.appendString("\r\n\tNested: ");
        textBuffer.appendString(this.isNested() ? "True" : "False");
        return textBuffer.asString();
    }

}
