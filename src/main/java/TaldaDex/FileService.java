package TaldaDex;

import java.io.OutputStream;

/**
 * The files a run writes to ("file.service" of its Context).
 */
public interface FileService
{
	/**
	 * A stream writing the file at the path; flags "a" append, "f" create the folders.
	 */
	OutputStream openStream(String path, String flags, boolean binary) throws ConversionException;
}
