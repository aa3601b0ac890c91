/*
 * Writes bytes to a buffered file and, when maxBytes is positive, moves to a new file each time
 * bytesWritten reaches that limit. openFile closes the current stream, resets the count and opens
 * the next file, and both write paths call it with the original fileName, so fileIndex alone tells
 * the names apart. A limit of zero or less disables rolling.
 */
package TaldaDex;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class RollingFileOutputStream extends OutputStream {
	OutputStream stream = null;
	private boolean overwrite = false;
	private String fileName = "";
	private long maxBytes = 0L;
	private long bytesWritten = 0L;
	/**
	 * Next number to put into a '?' run; it grows only when a name is substituted.
	 */
	private int fileIndex = 0;

	public RollingFileOutputStream(String pFileName, long maxFileSize,
			boolean pOverwrite) throws DerException {
		maxBytes = maxFileSize;
		fileName = pFileName;
		overwrite = pOverwrite;
		openFile(pFileName);
	}

	private void openFile(String pFileName)
			throws DerException {
		try {
			if (stream != null)
				stream.close();
		} catch (IOException e) {
			throw new DerException(304, 
					"Error closing file \"" + pFileName + "\".");
		}

		bytesWritten = 0L;

		// a run of '?' in the name is replaced by the zero-padded file index
		if ((maxBytes > 0L) && (pFileName.indexOf("?") > 0))
		{
			// Only the first run of '?' is used, and only when it starts after position 0. With
			// "log??.txt", index 3 gives "log03.txt"; index 123 gives "log123.txt", since padding
			// never truncates.
			int start = pFileName.indexOf("?");
			int len = 0;
			for (int i = start; (i < pFileName.length()) && (pFileName.charAt(i) == '?'); i++) {
				len++;
			}

			String idx = "" + fileIndex;
			while (len > idx.length()) {
				idx = "0" + idx;
			}
			String part = pFileName.substring(0, start) + idx + pFileName.substring(start + len);
			fileIndex += 1;

			pFileName = part;
		}

		File fl = new File(pFileName);
		boolean exists = fl.exists();

		// With overwrite off, a name without a '?' run reopens the same path on every roll, and
		// that path exists after the first file, so the roll throws.
		if ((!overwrite) && (exists)) {
			throw new DerException(8, 
					"File \"" + pFileName + "\" exists and Overwrite is set to false.");
		}
		try
		{
			stream = new BufferedOutputStream(new FileOutputStream(pFileName));
		} catch (IOException e) {
			throw new DerException(3, 
					"Cannot create file \"" + pFileName + "\".");
		}
	}

	@Override
	public void write(byte[] b)
			throws IOException
	{
		write(b, 0, b.length);
	}

	@Override
	public void write(byte[] b, int off, int len)
			throws IOException
	{
		if (b == null) {
			throw new NullPointerException();
		}

		if ((off < 0) || (off > b.length) || (len < 0) || (off + len > b.length) || (off + len < 0))
		{
			throw new IndexOutOfBoundsException();
		}

		if (len == 0) {
			return;
		}

		// Each pass writes at most the room left in the current file. With maxBytes 10, 7 already
		// written and len 5: 3 bytes fill the file, it rolls, then 2 go to the next. A write
		// ending exactly on the limit still opens the next file.
		while (len > 0) {
			int writeLength = len;
			if (maxBytes > 0L) {
				long maxWriteLength = maxBytes - bytesWritten;
				writeLength = (int)Math.min(len, maxWriteLength);
			}

			stream.write(b, off, writeLength);
			off += writeLength;
			len -= writeLength;
			bytesWritten += writeLength;

			if ((maxBytes > 0L) && (bytesWritten >= maxBytes))
				openFile(fileName);
		}
	}

	@Override
	public void flush()
			throws IOException
	{
		stream.flush();
	}

	@Override
	public void close()
			throws IOException
	{
		stream.close();
	}

	@Override
	public void write(int b)
			throws DerException
	{
		// Unlike the array path, this path rolls before writing, and only when the limit was
		// already reached.
		if ((maxBytes > 0L) && (bytesWritten >= maxBytes)) {
			openFile(fileName);
		}
		try
		{
			stream.write(b);
		} catch (IOException e) {
			throw new DerException(3, 
					"Cannot create file \"" + fileName + "\".");
		}
		bytesWritten += 1L;
	}

	public int getFileIndex()
	{
		return fileIndex;
	}
}
