/*
 * Encodes three sub-encoders in order inside one element tagged with tag, and decodes them back in
 * the same order.
 */
package TaldaDex;

class CompositeEncoder extends BaseEncoder {
  
  Encoder headerPart = new Encoder();
  Encoder bodyPart = new Encoder();
  Encoder trailerPart = new Encoder();

  public CompositeEncoder() {
    tag = 0x30;
  }

  @Override
  public void encode(AsnReader out) throws EncodingException {
    AsnReader inner = new AsnReader();
    headerPart.encode(inner);
    bodyPart.encode(inner);
    trailerPart.encode(inner);
    inner.wrap(tag);
    out.write(inner.toByteArray());
  }

  @Override
  protected int decodeContent(byte[] encoded, int offset) {

    // Each part must be complete before the next is decoded. An incomplete part returns its
    // position at once, and checkEnd runs only after all three finish.
    int pos = headerPart.decode(encoded, offset);
    if (!headerPart.complete) {
      return pos;
    }

    pos = bodyPart.decode(encoded, pos);
    if (!bodyPart.complete) {
      return pos;
    }

    pos = trailerPart.decode(encoded, pos);
    if (!trailerPart.complete) {
      return pos;
    }

    return checkEnd(encoded, pos);
  }
}
