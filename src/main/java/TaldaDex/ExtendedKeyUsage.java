/*
 * ASN.1 SEQUENCE OF KeyPurposeId values; tag 48 is the universal constructed SEQUENCE tag.
 * Decoding creates a KeyPurposeId for each element.
 */
package TaldaDex;

class ExtendedKeyUsage extends Asn1SequenceOf {
  public ExtendedKeyUsage() {
    super();
    this.tag = 48;
  }

  @Override
  protected Asn1Type createElement() {
    return new KeyPurposeId();
  }

  @Override
  public void encode(Asn1Encoder encoder) throws DecodeException {
    // Encodes all elements into a temporary encoder first, then wraps them in one tag-and-length
    // header and writes the result to the target encoder in a single call.
    Asn1Encoder tmpEncoder = new Asn1Encoder();

    for (int i = 0; i < this.elements.size(); ++i) {
      // Any element that is not a KeyPurposeId aborts with error 222 before anything has been
      // written to the outer encoder.
      if (!(this.elements.get(i) instanceof KeyPurposeId)) {
        throw new DecodeException(222, "Type validation error in ExtKeyUsage.");
      }

      ((KeyPurposeId) this.elements.get(i)).encode(tmpEncoder);
    }

    tmpEncoder.wrap(this.tag);
    encoder.write(tmpEncoder.toByteArray());
  }
}
