package TaldaDex;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;

/**
 * The classes of one jar file: a class loader over the jar (with the driver's classes as parent).
 */
public class JarTypeSource implements TypeFinder
{
	private final String path;
	private final URLClassLoader loader;
	private final MongoLogger logger;

	public JarTypeSource(String path, MongoLogger logger) throws IOException
	{
		File file = new File(path);
		// Opening the jar checks that it is one before a loader is made for it.
		try (JarFile jar = new JarFile(file))
		{
			if (logger != null)
				logger.log(2, "Loaded the jar file " + file.getAbsolutePath() + " (" + jar.size() + " entries).");
		}
		this.path = file.getAbsolutePath();
		this.logger = logger;
		this.loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, JarTypeSource.class.getClassLoader());
	}

	/**
	 * Jars are opened by the finder that made this source.
	 */
	@Override
	public TypeFinder openJar(String jarPath) throws ConversionException
	{
		throw new ConversionException("rsb:typefinder", "The jar " + path + " cannot open other jars.");
	}

	@Override
	public LoadedType findClass(String name, int flags)
	{
		try
		{
			LoadedType found = new LoadedType();
			found.type = Class.forName(name, true, loader);
			return found;
		}
		catch (ClassNotFoundException | NoClassDefFoundError e)
		{
			if (logger != null)
				logger.log(3, "The class " + name + " is not in " + path + ".");
			return null;
		}
	}
}
