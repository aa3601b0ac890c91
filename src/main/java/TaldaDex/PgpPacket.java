/*
 * Base for packets and subpackets that keep a body buffer in one of three states. setTag or
 * prepareBody flags the body for encoding, and getBytes then runs encodeBody once. setBodyBytes
 * flags raw bytes that parseBodyIfReady parses once. Read helpers advance readPos after
 * ensureAvailable, so a short body raises DerException 105. Static helpers encode lengths,
 * multiprecision integers, times and text listings.
 */
package TaldaDex;

import java.util.Vector;

class PgpPacket extends PacketBase {
	protected DataBuffer textBuffer;
	/**
	 * Cursor into body that every read helper advances; parseBodyIfReady resets it to 0.
	 */
	protected int readPos;
	private boolean newFormat;
	private int tag;
	private DataBuffer body;
	// 0 = idle, 1 = body must be encoded, 2 = body must be parsed
	private int state;
	private boolean subpacket;
	private boolean critical;

	public PgpPacket() {
		textBuffer = new DataBuffer();
		body = new DataBuffer();
		newFormat = true;
		tag = 0;
		body.clear();
		state = 0;
		readPos = 0;
		subpacket = false;
		critical = false;
	}

	/**
	 * Changing the tag sets state to 1, so the next getBytes re-encodes the body.
	 */
	public void setTag(int tagArg) {
		tag = tagArg;
		state = 1;
	}

	public void setSubpacket(int tagArg, boolean crit) {
		critical = crit;
		subpacket = true;
		setTag(tagArg);
	}

	/**
	 * Encodes lazily: body is cleared and refilled by encodeBody only when state is 1. Otherwise
	 * the stored bytes, including raw ones from setBodyBytes, are returned unchanged.
	 */
	public byte[] getBytes() {
		if (needsEncoding()) {
			body.clear();
			encodeBody(body);
			markIdle();
		}
		return body.getBuffer();
	}

	/**
	 * Calls getBytes first so a pending encode is applied before the length is taken.
	 */
	public int getLength() {
		getBytes();
		return body.length();
	}

	public void setBodyBytes(byte[] bytesArg, int lengthArg) {
		body.setBytes(bytesArg, lengthArg);
		markReady();
	}

	public boolean getNewFormat() {
		return newFormat;
	}

	public void setNewFormat(boolean newFormatArg) {
		newFormat = newFormatArg;
	}

	public int getTag() {
		return tag;
	}

	public boolean isSubpacket() {
		return subpacket;
	}

	public boolean isCritical() {
		return critical;
	}

	public boolean isIndefinite() {
		return false;
	}

	public void reset() {
		body.clear();
		markIdle();
		resetReadPos();
	}

	/**
	 * Empty here; unless overridden, parsing reads nothing and encoding leaves the body empty.
	 */
	protected void parseBody() throws DerException {
	}

	protected void encodeBody(DataBuffer bufferArg) throws DerException {
	}

	/**
	 * readPos goes back to 0 so parsing starts at the first body byte, and state returns to 0 so
	 * the same bytes are not parsed twice.
	 */
	protected void parseBodyIfReady() {
		if (isReady()) {
			resetReadPos();
			parseBody();
			markIdle();
		}
	}

	protected void prepareBody() {
		body.clear();
		state = 1;
	}

	protected void markReady() {
		state = 2;
	}

	protected void markIdle() {
		state = 0;
	}

	protected boolean needsEncoding() {
		return state == 1;
	}

	protected boolean isReady() {
		return state == 2;
	}

	protected int getReadPos() {
		return readPos;
	}

	protected void resetReadPos() {
		readPos = 0;
	}

	protected boolean hasMoreData() {
		return readPos < body.length();
	}

	/**
	 * Reads a 4-byte count of seconds and returns milliseconds, e.g. 60 becomes 60000.
	 */
	protected long readTime() throws DerException {
		ensureAvailable(4);
		long unixTime = PgpUtil.readNumber(body.getBuffer(), readPos, 4);
		readPos += 4;
		return unixTime * 1000L;
	}

	/**
	 * Only widths 1 to 4 are accepted, else error 105; a single byte is masked to 0..255.
	 */
	protected int readOctets(int octets) throws DerException {
		if (octets < 1 || octets > 4)
			throw new DerException(105, PgpUtil.errorMessage(105));
		ensureAvailable(octets);
		int result = (octets == 1) ? (body.getBuffer()[readPos] & 0xFF)
				: PgpUtil.readNumber(body.getBuffer(), readPos, octets);
		readPos += octets;
		return result;
	}

	protected static void writeOctets(DataBuffer bufferArg, int value, int octets)
			throws DerException {
		if (octets < 1 || octets > 4)
			throw new DerException(106, PgpUtil.errorMessage(106));
		if (octets == 1)
			bufferArg.appendByte((byte) (value & 0xFF));
		else
			PgpUtil.writeNumber(bufferArg, value, octets);
	}

	protected static void writeTime(DataBuffer bufferArg, long milliseconds)
			throws DerException {
		// Integer division drops sub-second milliseconds, e.g. 60999 writes 60, stored in 4
		// octets.
		writeOctets(bufferArg, (int) (milliseconds / 1000L), 4);
	}

	protected void readMpi(DataBuffer target) throws DerException {
		copyMpi(target, true);
	}

	/**
	 * Reads a 2-byte bit count and rounds it up to whole bytes, e.g. 9 bits gives 2 bytes. readPos
	 * advances by that full count even when leading zero bytes are trimmed from what is appended
	 * to target.
	 */
	protected void copyMpi(DataBuffer target, boolean trimLeadingZeros)
			throws DerException {
		ensureAvailable(2);
		int bitLength = readOctets(2);
		int bytes = (bitLength + 7) / 8;
		ensureAvailable(bytes);
		DataBuffer numberBytes = new DataBuffer();
		numberBytes.setBytes(body.bytesFrom(readPos), bytes);
		while (trimLeadingZeros && numberBytes.length() > 0
				&& numberBytes.getBuffer()[0] == 0)
			numberBytes.removeLeading(1);
		target.appendBytes(numberBytes.getBuffer(), numberBytes.length());
		readPos += bytes;
	}

	/**
	 * Counts down from length*8 for each clear bit before the first set bit, most significant
	 * first. E.g. bytes 0x01 0xFF with length 2 give 16-7 = 9; all-zero input gives 0.
	 */
	protected static void writeBitLength(DataBuffer target, byte[] bytes, int length)
			throws DerException {
		if (bytes == null)
			throw new DerException(106, PgpUtil.errorMessage(106));
		int bitLength = length * 8;
		boolean found = false;
		for (int i = 0; !found && i < length; i++) {
			for (int bit = 7; !found && bit >= 0; bit--) {
				byte b = bytes[i];
				if (!PgpUtil.isBitSet(b, bit)) {
					bitLength--;
				} else {
					found = true;
				}
			}
		}
		writeOctets(target, bitLength, 2);
	}

	protected static void writeMpi(DataBuffer target, byte[] bytes, int length)
			throws DerException {
		if (bytes == null)
			throw new DerException(106, PgpUtil.errorMessage(106));
		int bitLength = length * 8;
		int offset = 0;
		boolean found = false;
		// Once the set bit is found the loop increment still runs, leaving offset one past that
		// byte, and the decrement below steps back. E.g. 0x00 0x80 gives bit length 8 and copies
		// one byte from index 1.
		for (offset = 0; !found && offset < length; offset++) {
			for (int bit = 7; !found && bit >= 0; bit--) {
				byte b = bytes[offset];
				if (!PgpUtil.isBitSet(b, bit)) {
					bitLength--;
				} else {
					found = true;
				}
			}
		}
		writeOctets(target, bitLength, 2);
		offset--;
		target.appendArray(ByteArrays.copyRange(bytes, offset, length - offset));
	}

	/**
	 * A negative length means the rest of the body from readPos; the cursor then moves past the
	 * appended bytes.
	 */
	protected void writeBytes(DataBuffer bufferArg, int lengthArg) throws DerException {
		if (lengthArg < 0)
			lengthArg = body.length() - readPos;
		ensureAvailable(lengthArg);
		bufferArg.appendBytes(body.bytesFrom(readPos), lengthArg);
		readPos += lengthArg;
	}

	protected void writeBodyBytes(DataBuffer bufferArg, int lengthArg)
			throws DerException {
		if (lengthArg < 0)
			lengthArg = body.length() - readPos;
		ensureAvailable(lengthArg);
		PgpUtil.appendRange(bufferArg, body.getBuffer(), readPos, lengthArg);
		readPos += lengthArg;
	}

	protected static void writeString(DataBuffer bufferArg, String text)
			throws DerException {
		PgpUtil.writeString(bufferArg, text);
	}

	protected void writeLong(DataBuffer bufferArg) throws DerException {
		writeBytes(bufferArg, 8);
	}

	protected static void writeFixedBytes(DataBuffer bufferArg, byte[] bytesArg,
			int lengthArg) throws DerException {
		if (bytesArg == null || lengthArg != 8)
			throw new DerException(106, PgpUtil.errorMessage(106));
		bufferArg.appendBytes(bytesArg, lengthArg);
	}

	protected void readSubpacket(PacketField packetArg) throws DerException {
		ensureAvailable(2);
		int bytesRead = packetArg.decode(body.getBuffer(), readPos);
		readPos += bytesRead;
	}

	protected static void writeSubpacket(DataBuffer bufferArg, PacketField packetArg)
			throws DerException {
		if (packetArg == null)
			throw new DerException(106, PgpUtil.errorMessage(106));
		packetArg.encode(bufferArg);
	}

	protected void ensureAvailable(int minimumBytes) throws DerException {
		if (readPos + minimumBytes > body.length())
			throw new DerException(105, PgpUtil.errorMessage(105));
	}

	/**
	 * Writes one CRLF-terminated line per packet, and nothing for a null vector. toString
	 * delegates to describe, so both choices give the same text here.
	 */
	public static void writePackets(DataBuffer bufferArg, Vector packetsArg,
			boolean forDisplay) {
		for (int i = 0; packetsArg != null && i < packetsArg.size(); i++) {
			PgpPacket pgpPacket = (PgpPacket) packetsArg.get(i);
			bufferArg.appendString(forDisplay ? pgpPacket.toString() : pgpPacket
					.describe());
			bufferArg.appendString("\r\n");
		}
	}

	/**
	 * Length octets 224 through 254 mark a partial body length.
	 */
	public static boolean isPartialLength(byte headerByte) {
		int lengthOctet = headerByte & 0xFF;
		return (lengthOctet > 223 && lengthOctet < 255);
	}

	/**
	 * With isLengthOctets set, returns how many length bytes follow the first instead of the
	 * length. In new format a partial octet gives 1 << (octet & 0x1F), e.g. 225 gives 2. Octets
	 * 192..223 use two bytes, e.g. 0xC1 0x05 gives 256+5+192 = 453; 255 reads four following
	 * bytes; below 192 the octet is the length.
	 */
	public static int decodeLength(byte[] header, boolean newFormatArg,
			boolean isLengthOctets) {
		int lengthOctet = header[0] & 0xFF;
		if (newFormatArg) {
			if (isPartialLength(header[0]))
				return isLengthOctets ? 0 : 1 << (lengthOctet & 0x1F);
			if (lengthOctet >= 192 && lengthOctet <= 223)
				return isLengthOctets ? 1
						: ((lengthOctet - 192 << 8) + (header[1] & 0xFF) + 192);
			if (lengthOctet == 255)
				return isLengthOctets ? 4 : PgpUtil.readNumber(header, 1, 4);
			return isLengthOctets ? 0 : lengthOctet;
		}
		// Old format uses the low two bits: 0, 1 and 2 select 1, 2 or 4 length bytes read from
		// header[1], and 3 returns -1.
		lengthOctet = header[0] & 0xFF & 0x3;
		if (lengthOctet < 3)
			return isLengthOctets ? (lengthOctet + ((lengthOctet == 2) ? 2 : 1))
					: PgpUtil.readNumber(header, 1, (lengthOctet + ((lengthOctet == 2) ? 2
							: 1)));
		return -1;
	}

	/**
	 * Emits forms decodeLength reads back. In new format, 131072 or more emits only 0xF1, a
	 * partial octet decoding as 1 << 17 = 131072. Above 8383 it writes 0xFF plus four bytes;
	 * 192..8383 uses two octets, e.g. 8383 gives 0xDF 0xFF; smaller lengths take one byte.
	 */
	public static void writeLength(DataBuffer bufferArg, int length, boolean newFormatArg) {
		if (newFormatArg && length >= 131072) {
			bufferArg.appendByte((byte) -15);
		} else if (length > 8383) {
			bufferArg.appendByte((byte) -1);
			PgpUtil.writeNumber(bufferArg, length, 4);
		} else if (length >= 192) {
			length -= 192;
			bufferArg.appendByte((byte) (192 + (length >> 8)));
			bufferArg.appendByte((byte) (length & 0xFF));
		} else {
			bufferArg.appendByte((byte) (length & 0xFF));
		}
	}

	protected static void writeLabeledList(String label, Vector items,
			DataBuffer target) {
		if (items != null && items.size() > 0) {
			target.appendString("\r\n\t");
			target.appendString(label);
			target.appendString(": ");
			for (int i = 0; i < items.size(); i++) {
				PgpPacket item = (PgpPacket) items.get(i);
				target.appendString("\r\n\t\t");
				target.appendString(item.toString());
			}
		}
	}

	/**
	 * Encodes a pending body, then reports the tag, its name and the body length, with subpackets
	 * also showing the critical flag; textBuffer is cleared and reused on each call.
	 */
	public String describe() {
		DataBuffer bodyBuffer = new DataBuffer();
		bodyBuffer.setBytes(getBytes(), getLength());
		textBuffer.clear();
		textBuffer.setString(subpacket ? "subpacket type:\t"
				: "packet tag:\t");
		textBuffer.appendInt(tag);
		textBuffer.appendString(",\t");
		if (subpacket) {
			textBuffer.appendString("critical:\t");
			textBuffer.appendString(critical ? "True" : "False");
			textBuffer.appendString(",\t");
		}
		textBuffer.appendString(subpacket ? PgpUtil.subpacketTypeName(tag)
				: PgpUtil.packetTagName(tag));
		textBuffer.appendString(",\tlen: ");
		textBuffer.appendInt(bodyBuffer.length());
		return textBuffer.asString();
	}

	@Override
	public String toString() {
		return describe();
	}
}
