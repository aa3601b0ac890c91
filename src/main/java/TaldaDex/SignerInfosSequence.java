/*
 * DER encoder for a SET of SignerInfo elements: it encodes every element into a scratch writer,
 * adds the 0x31 tag, then copies the result to the target writer.
 */
package TaldaDex;

class SignerInfosSequence extends SequenceBase {
	public SignerInfosSequence() {
		super();
		this.tag = 0x31;
	}

	@Override
	public void encode(DerWriter writer) throws DerException {
		DerWriter temp = new DerWriter();

		for (int i = 0; i < elements.size(); i++) {
			// Make sure that all elements are of the correct type		
			if (elements.get(i) instanceof SignerInfo) {
				SignerInfo entry = (SignerInfo) elements.get(i);
				entry.encode(temp);
			} else {
				// A wrongly typed element aborts encoding before anything reaches the target
				// writer.
				throw new DerException(222, "Type validation error in SignerInfos.");
			}
		}

		temp.writeTag(tag);
		writer.write(temp.toByteArray());
	}

	@Override
	protected SequenceElement createElement() {
		return new SignerInfo();
	} 
}
