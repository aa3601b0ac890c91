package TaldaDex;

/**
 * DER NULL element with tag 5, which carries no content octets.
 */
class NullToken extends SequenceElement {
  public NullToken() {
	super();
	tag = 5;
  }

  @Override
  public void encode(DerWriter p) throws DerException {
	// The tag is written with a zero length and no content.
	p.write(DerCodec.encode(tag, new byte[0]));
  }

  @Override
  protected int decode(byte[] b, int start) {
	// A NULL must have zero length. Any content is rejected as malformed.
	if (length!=0)
	  throw new DerException(446,
							 "Error decoding: malformed NULL.");
	// No bytes are consumed, so the next element starts at the same offset.
	return start;
  }
}
