package TaldaDex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The file service over local files (LocalFileSystem, relative paths from the root path).
 */
public class LocalFileService implements FileService
{
	private final LocalFileSystem files;

	public LocalFileService(String rootPath)
	{
		this.files = new LocalFileSystem(rootPath);
	}

	@Override
	public OutputStream openStream(String path, String flags, boolean binary) throws ConversionException
	{
		try
		{
			return files.openWrite2(path, flags, binary);
		}
		catch (IOException e)
		{
			throw new ConversionException("file.service", "The file '" + path + "' could not be opened: " + EncodingException.describe(e));
		}
	}
}
