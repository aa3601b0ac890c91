/*
 * Wraps an input stream with a read buffer of at least 4096 bytes and lets callers push bytes back
 * with unread. Pushed-back bytes go before any bytes still buffered, so they are read next. pos
 * and limit mark the unread span of buffer, and fill replaces that span with the next chunk from
 * the source.
 */
package TaldaDex;

import java.io.IOException;
import java.io.InputStream;

class UnreadableInputStream extends InputStream
{

	private byte[] buffer = new byte[4096];
	private int pos = 0;
	private int limit = 0;
	private InputStream source = null;

	public UnreadableInputStream(InputStream source)
	{
		super();
		this.source = source;
	}

	@Override
	public int available() throws IOException
	{
		// Counts buffered bytes plus what the source reports, and never returns a negative number.
		int result = (this.limit - this.pos) + this.source.available();
		if (result > 0)
			return result;
		return 0;
	}

	@Override
	public int read(byte[] bytes, int offset, int length) throws IOException
	{
		int result = 0;
		int temp;
		// Keeps refilling until length bytes are copied or the source ends. A partial count is
		// returned at end of stream, and -1 only when nothing was read.
		while (result < length)
		{
			if (this.pos >= this.limit)
			{
				fill();
				if (this.limit == 0)
				{
					return result == 0 ? -1 : result; // End of stream
				}
			}
			temp = length - result;
			if (this.limit - this.pos < temp)
				temp = this.limit - this.pos;
			System.arraycopy(this.buffer, this.pos, bytes, offset, temp);
			this.pos += temp;
			offset += temp;
			result += temp;
		}
		return result;
	}

	@Override
	public int read(byte[] bytes) throws IOException
	{
		return read(bytes, 0, bytes.length);
	}

	@Override
	public int read() throws IOException
	{
		if (this.pos >= this.limit)
		{
			fill();
			// Unlike the array reads, the single-byte read throws at end of stream instead of
			// returning -1.
			if (this.limit == 0)
				throw new IOException("No more data.");
		}

		return (int)this.buffer[this.pos++] & 0xFF ;
	}

	@Override
	public void close() throws IOException
	{
		this.source.close();
	}

	public void unread(byte[] bytes)
	{
		int newLength = bytes.length + this.limit - this.pos;
		// The new buffer holds at least 4096 bytes; unreading 10 bytes with 5 still buffered gives
		// limit 15.
		byte[] newBuffer = new byte[newLength > 4096 ? newLength : 4096];
		// Copy unread bytes first.
		System.arraycopy(bytes, 0, newBuffer, 0, bytes.length);

		// Append bytes already buffered.
		System.arraycopy(this.buffer, this.pos, newBuffer, bytes.length, this.limit - this.pos);
		this.buffer = newBuffer;
		this.pos = 0;
		this.limit = newLength;
	}

	private void fill() throws IOException
	{
		this.limit = 0;
		this.pos = 0;
		this.limit = this.source.read(this.buffer, this.pos, 4096);
		if (this.limit < 0)
			this.limit = 0;
	}
}
