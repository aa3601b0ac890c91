/*
 * Finds jars and classes. openJar resolves a relative path against baseDir, opens a JarTypeSource
 * once per resolved path and returns the cached one on later calls. findClass looks a name up
 * through this class's own class loader.
 */
package TaldaDex;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

class JarTypeFinder implements TypeFinder {
	private String baseDir;
	private MongoLogger logger;
	private Hashtable loadedJars;

	public JarTypeFinder(String baseDir, MongoLogger logger) {
		this.loadedJars = new Hashtable();

		this.baseDir = baseDir;
		this.logger = logger;
	}

	@Override
	public TypeFinder openJar(String jarPath) throws ConversionException {
		String basePath = baseDir;
		String resolvedPath = jarPath;
		// Relative means not absolute per File.isAbsolute, so lib/a.jar is combined with baseDir
		// while /opt/a.jar is used as given.
		if (isRelativePath(resolvedPath))
			resolvedPath = StringUtil2.combinePath(basePath, jarPath);

		JarTypeSource jar = (JarTypeSource) loadedJars.get(resolvedPath);
		// A failed open is not cached, so a later call retries it; the IOException becomes a
		// ConversionException naming the path.
		if (jar == null) {
			try {
				jar = new JarTypeSource(resolvedPath, logger);
			} catch (IOException ex) {
				throw new ConversionException("rsb:typefinder", "Could not load Jar file '" + resolvedPath + "'. Reason: "
						+ ex.getMessage());
			}
			loadedJars.put(resolvedPath, jar);
		}
		return jar;
	}

	@Override
	public LoadedType findClass(String name, int flags) throws ConversionException {
		LoadedType desc = new LoadedType();
		try {
			// The class is initialized on load and flags is not consulted; a missing class or
			// definition yields null instead of an exception.
			desc.type = Class.forName(name, true, this.getClass().getClassLoader());
			return desc;
		} catch (ClassNotFoundException ex) {
			return null;
		} catch (NoClassDefFoundError ex) {
			return null;
		}
	}

	private boolean isRelativePath(String path) {
		File f = new File(path);
		return !f.isAbsolute();
	}
}
