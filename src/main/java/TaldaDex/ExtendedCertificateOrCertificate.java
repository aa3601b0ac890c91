/*
 * Encodes and decodes an ASN.1 choice between a certificate sequence and an extended-certificate
 * structure. Decoding picks the alternative from the first tag (0xA0 for extended, 0x30 for
 * certificate) and remembers that choice. It then hands decoding to the chosen member and copies
 * its data span and decoded flag. Encoding writes whichever member is set, and checks certificate
 * first.
 */
package TaldaDex;

class ExtendedCertificateOrCertificate extends AsnChoice {
	
	// CHOICE
	CertificateSequence certificate;
	Asn1TripleSequence extendedCertificate;
	private boolean choiceSet;
	
	public ExtendedCertificateOrCertificate() {
		
		certificate = null;
		extendedCertificate = null;
		choiceSet = false;
	}

	@Override
	public void encode(DerOutput dest) throws ConnectionException {
	
		if (certificate == null && extendedCertificate == null) {
			
			throw new ConnectionException(226, 
					"None of the choices were specified in ExtendedCertificateOrCertificate.");
		}
		
		if (certificate != null) {
			
			certificate.encode(dest);
		}
		else if (extendedCertificate != null) {
			
			extendedCertificate.encode(dest);
		}
	}
	
	@Override
	public int decode(byte[] src, int offset) throws ConnectionException {
		
		// A finished decode returns the offset unchanged, so repeated calls consume nothing.
		if (decoded) return offset;
		
		// The tag is read only once, and later calls keep decoding the member chosen first.
		if (!choiceSet) {
			
			certificate = null;
			extendedCertificate = null;
			
			// With no byte left to hold a tag, nothing is chosen and the offset comes back
			// unchanged.
			if (offset >= src.length) return offset;
			
			if (readTag(src, offset) == 0xA0) {
				
				extendedCertificate = new Asn1TripleSequence();
				choiceSet = true;
			}
			else if (readTag(src, offset) == 0x30) {
				
				certificate = new CertificateSequence();
				choiceSet = true;
			}
			else {
				
				throw new ConnectionException(222,
						"Unrecognized ASN type found in ExtendedCertificateOrCertificate.");
			}
		}
		
		if (extendedCertificate != null) {
			
			offset = extendedCertificate.decode(src, offset);
			// The choice takes on the member's data span and decoded state, so callers see it as
			// that member.
			dataOffset = extendedCertificate.dataOffset;
			dataLength = extendedCertificate.dataLength;
			decoded = extendedCertificate.decoded;
		}
		else if (certificate != null) {
			
			offset = certificate.decode(src, offset);
			dataOffset = certificate.dataOffset;
			dataLength = certificate.dataLength;
			decoded = certificate.decoded;
		}
		
		return offset;
	}
}
