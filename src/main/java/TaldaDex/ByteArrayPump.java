/*
 * Writes a whole byte array to its sink in a single call when flushData runs; a null or empty
 * array writes nothing. It reports a length of -1 whatever the array size.
 */
package TaldaDex;

final class ByteArrayPump extends StreamBase
{
    private byte[] data;
    private OutputSink sink;
    
    public ByteArrayPump(byte[] data, OutputSink sink) {
        super(null);
        this.data = data;
        this.sink = sink;
    }
    
    @Override
    public void flushData() throws RuntimeException {
        if (this.data != null && data.length != 0) {
            this.sink.write(this.data, 0, this.data.length);
        }
    }
    
    @Override
    public long getLength() {
    	return -1L;
    }
}
