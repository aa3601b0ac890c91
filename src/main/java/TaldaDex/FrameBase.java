package TaldaDex;

/**
 * An HTTP/2 frame: the 9-byte header (24-bit payload length, type, flags, 31-bit stream id) and
 * the payload. Subclasses build the payload before serialize and read it after parse.
 */
class FrameBase
{
    private int type;
    private int flags;
    private int streamId;
    private int frameLength;
    private byte[] frameData = new byte[0];

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getFlags()
    {
        return flags;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    public int getStreamId()
    {
        return streamId;
    }

    public void setStreamId(int streamId)
    {
        this.streamId = streamId;
    }

    /** The payload length from the header, or of the payload set. */
    public int getFrameLength()
    {
        return frameLength;
    }

    public byte[] getFrameData()
    {
        return frameData;
    }

    public void setFrameData(byte[] data)
    {
        frameData = data;
        frameLength = data.length;
    }

    public byte[] serialize()
    {
        byte[] frame = new byte[9 + frameData.length];
        frame[0] = (byte)(frameData.length >> 16);
        frame[1] = (byte)(frameData.length >> 8);
        frame[2] = (byte)frameData.length;
        frame[3] = (byte)type;
        frame[4] = (byte)flags;
        frame[5] = (byte)((streamId >> 24) & 0x7F);
        frame[6] = (byte)(streamId >> 16);
        frame[7] = (byte)(streamId >> 8);
        frame[8] = (byte)streamId;
        System.arraycopy(frameData, 0, frame, 9, frameData.length);
        return frame;
    }

    public void parse(byte[] bytes) throws ConnectionException
    {
        if (bytes.length < 9)
            throw new ConnectionException(6, "FRAME_SIZE_ERROR: Receive frame of " + bytes.length + " bytes, shorter than the frame header.");
        int length = (bytes[0] & 0xFF) << 16 | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF);
        if (bytes.length < 9 + length)
            throw new ConnectionException(6, "FRAME_SIZE_ERROR: Receive frame with length " + length + " but " + (bytes.length - 9) + " payload bytes.");
        type = bytes[3] & 0xFF;
        flags = bytes[4] & 0xFF;
        streamId = (bytes[5] & 0x7F) << 24 | (bytes[6] & 0xFF) << 16 | (bytes[7] & 0xFF) << 8 | (bytes[8] & 0xFF);
        setFrameData(java.util.Arrays.copyOfRange(bytes, 9, 9 + length));
    }
}
