/*
 * Encodes and decodes an ASN.1 SEQUENCE (tag 0x30) of one small integer, eight big integers and an
 * optional trailing part tagged 0xA0. Encoding writes the fields in order into a scratch buffer
 * and wraps that buffer in the sequence tag. decodeFields reads the fields in the same order and
 * stops at the first field not yet decoded. After the ninth integer, it checks once whether an
 * 0xA0 tag follows before decoding the optional part.
 */
package TaldaDex;

class SequenceCodec extends AsnSequence {
	//
	// ASN Components 
	//
	AsnSmallInteger firstPart;
	AsnBigInteger secondPart;
	AsnBigInteger thirdPart;
	AsnBigInteger fourthPart;
	AsnBigInteger fifthPart;
	AsnBigInteger sixthPart;
	AsnBigInteger seventhPart;
	AsnBigInteger eighthPart;
	AsnBigInteger ninthPart;
	/**
	 * Encoded or decoded only when it is marked present.
	 */
	AsnOptionalSequence optionalPart;
	/**
	 * Set once the byte after the ninth integer has been inspected, so the presence test runs only
	 * once.
	 */
	private boolean tagChecked;
	//
	// CTOR
	//
	public SequenceCodec() {
		 
		tag = 0x30;
		firstPart = new AsnSmallInteger();
		secondPart = new AsnBigInteger();
		thirdPart = new AsnBigInteger();
		fourthPart = new AsnBigInteger();
		fifthPart = new AsnBigInteger();
		sixthPart = new AsnBigInteger();
		seventhPart = new AsnBigInteger();
		eighthPart = new AsnBigInteger();
		ninthPart = new AsnBigInteger();
		optionalPart = new AsnOptionalSequence();
		tagChecked = false;
	}
	
	@Override
	public void encode(AsnBuffer dest) throws AsnEncodingException {
		
		 // Fields go into a separate buffer, which wrap then frames with the sequence tag before
		 // the bytes are copied to dest.
		 AsnBuffer tobeEncodedDestination = new AsnBuffer();
		 firstPart.encode(tobeEncodedDestination); 
		 secondPart.encode(tobeEncodedDestination);
		 thirdPart.encode(tobeEncodedDestination);
		 fourthPart.encode(tobeEncodedDestination);
		 fifthPart.encode(tobeEncodedDestination);
		 sixthPart.encode(tobeEncodedDestination);
		 seventhPart.encode(tobeEncodedDestination);
		 eighthPart.encode(tobeEncodedDestination);
		 ninthPart.encode(tobeEncodedDestination);
		 
		 if (optionalPart.isPresent()) {
			
			 optionalPart.setTag(0xA0);
			 optionalPart.encode(tobeEncodedDestination);
		 }
		 
		 tobeEncodedDestination.wrap(tag);
		 dest.write(tobeEncodedDestination.toByteArray());
	}
	
	@Override
	protected int decodeFields(byte[] src, int offset) {
		
		offset = firstPart.decode(src,offset);
		// Each field must finish before the next one is read. A field that is not finished returns
		// its offset at once.
		if (!firstPart.decoded) return offset;
		offset = secondPart.decode(src,offset);
		if (!secondPart.decoded) return offset;
		offset =  thirdPart.decode(src,offset);
		if (!thirdPart.decoded) return offset;
		offset =  fourthPart.decode(src,offset);
		if (!fourthPart.decoded) return offset;
		offset =  fifthPart.decode(src,offset);
		if (!fifthPart.decoded) return offset;
		offset =  sixthPart.decode(src,offset);
		if (!sixthPart.decoded) return offset;
		offset =  seventhPart.decode(src,offset);
		if (!seventhPart.decoded) return offset;
		offset =  eighthPart.decode(src,offset);
		if (!eighthPart.decoded) return offset;
		offset =  ninthPart.decode(src,offset);
		if (!ninthPart.decoded) return offset;
		
		if (!tagChecked) {
			// Input that ends right after the ninth integer is finished with the optional part
			// absent.
			if (offset >= src.length) 
				return finishDecode(src, offset);
		 
			checkFirstTag(src, offset);
		}
		
		// Decoded only when checkFirstTag saw 0xA0 or the part was already marked present.
		if (optionalPart.isPresent()) {
			
			offset = optionalPart.decode(src, offset);
			if (!optionalPart.decoded) return offset;
		}
		
		return finishDecode(src, offset);
	}
	 
	/**
	 * Reads the tag at offset without moving the offset. tagChecked is set whether or not the tag
	 * is 0xA0.
	 */
	private void checkFirstTag(byte[] src, int offset) {
		 
		 // On input, the optional part is present when the next tag is 0xA0, the tag encode gives it.
		 if (readTag(src, offset) == 0xA0) {
			 
			 optionalPart.setPresent(true);
		 }
		 tagChecked = true;
	}
}
