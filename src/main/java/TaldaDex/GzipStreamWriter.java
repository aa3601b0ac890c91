/*
 * Writes gzip-framed output: writeHeader writes the header, payload bytes go through the inherited
 * deflating write, and writeTrailer closes with the checksum and length. Each write also updates a
 * CRC-32 and a byte count over the uncompressed input, which the trailer needs. File name and
 * comment are optional. They are encoded with the given charset name, or the default when that is
 * empty.
 */
package TaldaDex;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

class GzipStreamWriter extends CompressionOutputStream
{
    private static byte[] GZIP_HEADER = { 31, -117 };
    long totalBytes;
    long timestamp = 0;
    private String fileName = "";
    private String comment = "";
    private String encoding = "";
    private Crc32 crc = new Crc32();

    void setTimestamp(long _timestamp)
    {
    	// Takes milliseconds and stores seconds, e.g. 5000 becomes 5.
    	timestamp = _timestamp / 1000;
    }
    public void setFileName(String filename)
    {
    	fileName = filename;
    }
    public String getFileName()
    {
    	return fileName;
    }
    public void setComment(String _comment)
    {
    	comment = _comment;
    }
    public String getComment()
    {
    	return comment;
    }
    GzipStreamWriter(OutputStream os, String _encoding, StreamProperties properties)
    {
    	sink = new RawOutput(os, properties);
    	deflater = new DeflateEncoder(sink);
        headerWritten = false;
        totalBytes = 0L;
        encoding = _encoding;
    }
    public GzipStreamWriter(OutputStream os)
    {
    	this(os, "", null);
    }
    @Override
	protected void writeHeader() throws IOException
    {
		sink.write(GZIP_HEADER, 0, 2);
        sink.write(8);
        int flag = 0;
        // Flag bits announce which optional zero-terminated fields follow: 0x8 the file name, 0x10
        // the comment.
        if (fileName.length() > 0) flag |= 0x8;
        if (comment.length() > 0) flag |= 0x10;
        sink.write(flag);
        // An unset time of 0 is replaced by the current time when the header is written.
        if (timestamp == 0)
        {
            setTimestamp((new Date()).getTime());
        }
        writeInt((int)(timestamp & ~0L));
        sink.write(0);
        sink.write(255);
        if (fileName.length() > 0)
        {
        	byte[] bytes = ByteUtils.isNullOrEmpty(encoding)
        		? ByteUtils.getBytes(fileName)
        		: ByteUtils.getBytes( fileName, encoding);
            sink.write(bytes, 0, bytes.length);
            sink.write(0);
        }
        if (comment.length() > 0)
        {
        	byte[] bytes = ByteUtils.isNullOrEmpty(encoding)
                ? ByteUtils.getBytes(comment)
                : ByteUtils.getBytes(comment, encoding);
            sink.write(bytes, 0, bytes.length);
            sink.write(0);
        }
    }
    @Override
	public void write(byte[] buffer, int off, int count) throws IOException
    {
        super.write(buffer, off, count);
        crc.update(buffer, off, count);
        totalBytes += count;
    }
    @Override
	protected void writeTrailer() throws IOException
    {
    	writeInt((int)(crc.getValue() & ~0L));
        // Only the low 32 bits of the count are written, so 4294967297 input bytes are recorded as
        // 1.
        writeInt((int)(totalBytes & ~0L));
    }
}
