/*
 * Encodes and decodes an HTTP/2 DATA frame body on top of Http2FrameBase, which handles the frame
 * header. Flag 0x1 marks end of stream and flag 0x8 marks padding.
 */
package TaldaDex;

class DataFrame extends Http2FrameBase {
	
	private byte[] payload = null;
	private int padLength = 0;
	
	public void setPayload(byte[] payload, int offset, int length){
		this.payload = new byte[length];
		// The slice is copied, so later changes to the caller's array do not reach the frame; a
		// length of 0 gives an empty payload.
		if (length > 0) System.arraycopy(payload, offset, this.payload, 0, length);
	}
	
	public int getPadLength(){
		return padLength;
	}
	
	public byte[] getPayload(){
		return payload;
	}
	
	public boolean isEndStream(){
		return (getFlags() & 0x1) == 0x1;
	}

	public void setEndStream(){
		setFlags(getFlags() | 0x1);
	}
	
	@Override
	public byte[] encodeFrame(){
		ByteStream out = new ByteStream();
			
		// When padded, the body is the pad-length byte, then the payload, then that many zero
		// bytes, and the padded flag is set before the base encoder runs.
		if(padLength > 0){
			out.writeByte((byte)padLength);
			setFlags(getFlags() | 0x8);
		}
		
		out.write(payload);
		
		if(padLength > 0){
			out.write(new byte[padLength]);
		}		
		
		setType(0);
		setFrameData(out.toByteArray());
								
		return super.encodeFrame();
	}
	
	@Override
	public void decodeFrame(byte[] buffer) throws ConnectionException {
		super.decodeFrame(buffer);
		
		ByteStream in = new ByteStream(getFrameData());

		int dataLen = getFrameLength();

		if((getFlags() & 0x8) == 0x8){
			padLength = in.readByte() & 0xff;
						
			// The pad-length byte and the padding are excluded from the payload: a frame length of
			// 20 with pad 5 leaves 14 bytes.
			dataLen = dataLen - 1 - padLength;

			if(getPadLength() >= getFrameLength()){
				throw new ConnectionException(
					1, 
					"PROTOCOL_ERROR: Receive Data Frame with PadLength " + 
					getPadLength() + 
					" more than dataLen " + 
					dataLen + 
					".");
			}
		}
		
		this.payload = in.readBytes(dataLen);
	}
}
