/*
 * Encodes and decodes a frame body holding a 4-byte stream dependency and a header block fragment,
 * with optional padding. On parse, the fragment is decoded into headers with HPACK, using the
 * header table of the HpackEngine decoder context. Flag 0x4 marks the end of headers and 0x8 marks
 * padding.
 */
package TaldaDex;

import java.util.Vector;

class HeadersFrame extends FrameBase {
	
	private int padLength = 0;
	private int streamDependency = 0;
	private byte[] fragment = null;
	private Vector headers = new Vector();
	private HpackEngine hpack = null;
	
	public Vector getHeaders(){
		return headers;
	}

	public boolean isEndHeaders(){
		return (getFlags() & 0x4) == 0x4;
	}

	public HeadersFrame(HpackEngine hpack){
		this.hpack = hpack;
	}

	@Override
	public byte[] serialize() {
		ByteStream out = new ByteStream();

		// The body is the pad byte when padded, the stream dependency, the fragment, then zero
		// padding; type 5 is set before the base class serializes.
		if (padLength > 0) {
			out.writeByte(padLength);
			setFlags(getFlags() | 8);
		}

		out.writeInt(streamDependency);
		out.write(fragment);

		if (padLength > 0)
			out.write(new byte[padLength]);

		setType(5);
		setFrameData(out.toByteArray());

		return super.serialize();
	}

	@Override
	public void parse(byte[] bytes) throws ConnectionException {
		super.parse(bytes);

		ByteStream in = new ByteStream(getFrameData());

		int len = getFrameLength();

		if ((getFlags() & 0x8) == 0x8) {
			padLength = in.readByte() & 0xff;			
			len = len - 1 - padLength;
		}

		// A frame length of 30 with pad 5 leaves 24 bytes: 4 for the dependency and 20 for the
		// fragment. Anything under 4 is a protocol error.
		if (len < 4) {
			throw new ConnectionException(
				1, 
				"PROTOCOL_ERROR: Receive Headers Frame with PadLength " + 
				padLength + 
				" and frame length " + 
				getFrameLength() + 
				".");
		}
	
		streamDependency = in.readInt();
		
		// The fragment already excludes the padding.
		fragment = in.readBytes(len - 4);

		headers = HpackDecoder.decode(fragment, 0, fragment.length, hpack.getDecoderContext().getHeaderTable());
	}
}
