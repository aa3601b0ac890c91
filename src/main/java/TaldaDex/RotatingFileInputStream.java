/*
 * Input stream over one file, or over a numbered series of files read back to back. A name whose
 * run of '?' comes after its first character is a pattern. Each open fills the run with the next
 * index, and the next file opens whenever the current one reports no bytes available. The series
 * ends at the first index that cannot be opened.
 */
package TaldaDex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

//=============================================
// RotatingFileInputStream
//=============================================
class RotatingFileInputStream extends java.io.InputStream
{
	private InputStream input;
	/**
	 * Holds the unreplaced pattern. openFile substitutes into its own parameter, so each rotation
	 * starts from the original name.
	 */
	private String fileName = "";
	private boolean rotating = false;
	private int fileIndex = 0;
	
	public RotatingFileInputStream(String fileName) throws 
		ErrorCodeException
	{
		this.fileName = fileName;
		openFile(fileName);
	}

	private void openFile(String fileName) throws ErrorCodeException
	{
		try
		{
			if (input != null)
				input.close();
		}
		catch (IOException ex)
		{
			throw new ErrorCodeException(304, 
				"Error closing file \"" + fileName + "\".");
		}

		// The index is zero-padded to the run's length but never cut: "log??.txt" gives log00.txt,
		// then log01.txt, and index 123 gives log123.txt.
		if (fileName.indexOf("?") > 0)
		{
			rotating = true;
			int pos = fileName.indexOf("?");
			int len = 0;
			while ((pos + len) < fileName.length() 
				&& fileName.charAt(pos + len) == '?')
				len++;
			String val = "" + fileIndex;
			while (len > val.length())
				val = "0" + val;
			fileName = fileName.substring(0, pos) 
				+ val + fileName.substring(pos + len);
			fileIndex++;
		}
		
		boolean exists = new File(fileName).exists();

		// Only a plain name can fail here, because a pattern has already raised fileIndex to 1. A
		// missing first numbered file ends the series in the catch and leaves an empty stream.
		if (fileIndex == 0 && (!exists))
			throw new ErrorCodeException(4, 
				"File \"" + fileName + "\" does not exist.");

		try
		{
			input = new BufferedInputStream(
				new FileInputStream(fileName));
		}
		catch (IOException ex)
		{
			if (fileIndex > 0)
			{
				// no more.
				input = null;
				rotating = false;
				fileIndex--;
			}
			else
				throw new ErrorCodeException(4, 
					"Cannot open file \"" + fileName + "\" for reading.");
		}
	}
	
	public int read() throws IOException
	{
		// available() already moves on when the current file reports zero. Checking again here
		// passes over an empty file in the series.
		if (rotating && available() == 0)
		{
			openFile(fileName);
		}

		return (input == null ? -1 : input.read());
	}

	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		if (b == null)
		{
			throw new NullPointerException();
		}
		else if (off < 0 || off > b.length || len < 0 || off + len > b.length 
			|| off + len < 0)
		{
			throw new IndexOutOfBoundsException();
		}
		else if (len == 0)
		{
			return 0;
		}
		// Bytes are copied one at a time through read(), so one buffer can span two files. An
		// IOException after the first byte is swallowed, and the count read so far is returned.
		int c = read();
		
		if (c == -1)
		{
			return -1;
		}
		b[off] = (byte)c;
		int i = 1;
		try
		{
			for (; i < len ; i++)
			{
				c = read();
				if (c == -1)
				{
					break;
				}
				if (b != null)
				{
					b[off + i] = (byte)c;
				}
			}
		}
		catch (IOException ee)
		{		
		}
		return i;
	}

	public long skip(long n) throws IOException
	{
		return input.skip(n);
	}

	public int available() throws IOException
	{
		if (rotating)
		{
			if (input.available() == 0)
			{
				openFile(fileName);
			}
		}
		return (input == null ? 0 : input.available());
	}

	public void close() throws IOException
	{
		if (input != null)
			input.close();
	}

	public void mark(int readlimit)
	{
		input.mark(readlimit);
	}

	public void reset() throws IOException
	{
		input.reset();
	}

	public boolean markSupported()
	{
		return input.markSupported();
	}
	
	public int getFileIndex()
	{
		return fileIndex;
	}
}
