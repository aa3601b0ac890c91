package TaldaDex;

/**
 * HTTP/2 frame base of the frames that encode with encodeFrame and decode with decodeFrame; the
 * wire format is that of FrameBase.
 */
class Http2FrameBase extends FrameBase
{
    public byte[] encodeFrame()
    {
        return serialize();
    }

    public void decodeFrame(byte[] buffer) throws ConnectionException
    {
        parse(buffer);
    }
}
