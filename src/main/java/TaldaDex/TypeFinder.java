package TaldaDex;

/**
 * Finds the classes the script engine creates by name (operations, formatters): from the
 * driver's class path, or from a jar file it opens.
 */
public interface TypeFinder
{
	/**
	 * A finder over the classes of the jar file at the path.
	 */
	TypeFinder openJar(String jarPath) throws ConversionException;

	/**
	 * The class of that name, or null when the finder has none.
	 */
	LoadedType findClass(String name, int flags) throws ConversionException;
}
