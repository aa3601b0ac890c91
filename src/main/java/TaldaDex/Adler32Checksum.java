/*
 * Keeps two running sums across successive update calls over byte ranges. getValue packs them into
 * the Adler-32 value, and getBytes writes that value as four big-endian bytes.
 */
package TaldaDex;

//
// Adler-32 checksum calculator
//
public class Adler32Checksum implements ChecksumCalculator {
	
	int s1;
	int s2;

	/**
	 * 65521 is the Adler-32 modulus, the largest prime below 2^16.
	 */
	int BASE = 65521;
	
	public Adler32Checksum() {
		
		super();
		
		s1 = 1;
		s2 = 0;
	}
	
	public void update(byte[] buf, int offset, int length) {
	
		for (int i = offset; i < offset + length; i++) {
			
			s1 = (s1 + (buf[i] & 0xFF)) % BASE;
			s2 = (s2 + s1) % BASE;
		}
	}
	
	public long getValue() {
		
		return (((long) s2 << 16) + s1);
	}
	
    public byte[] getBytes() {
		
		long chksum = getValue();
		byte[] chksumbuf = new byte[4];
		
		for (int i = 0; i < 4; i++) {
			
			chksumbuf[i] = (byte) ((chksum >> (24 - (8 * i))) & 0xFF);
		}
		
		return chksumbuf;
	}
}
