package TaldaDex;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base of the JSON readers: paths ("/json/a/b", '*' standing for any one name), value maps by
 * path, the error a parser callback met (callbacks can't throw; checkState throws it), and where
 * the parser is in arrays.
 */
public abstract class JsonBase
{
	/** A path segment that stands for any name. */
	protected static final String arrayToken = "*";
	protected static final int jsonFormat = 0;
	protected static final int jsonLinesFormat = 1;
	/** Options of normalizeMap: keys only, or keys and values (paths in both). */
	protected static final int MAP_KEYS = 0;
	protected static final int MAP_KEYS_AND_VALUES = 1;

	protected Exception error;
	protected String charset = "UTF-8";
	protected int mapOptions = MAP_KEYS;

	/**
	 * The path with a leading '/', no trailing '/', and under "/json" ("a/b" gives "/json/a/b").
	 */
	protected String normalizePath(String path)
	{
		if (path == null)
			return null;
		String p = path.trim();
		while (p.length() > 1 && p.endsWith("/"))
			p = p.substring(0, p.length() - 1);
		if (!p.startsWith("/"))
			p = "/" + p;
		if (!p.equals("/json") && !p.startsWith("/json/"))
			p = "/json" + (p.equals("/") ? "" : p);
		return p;
	}

	/**
	 * The map with its keys (and values, when the options say so) as normalized paths.
	 */
	protected Hashtable normalizeMap(Hashtable map, int options) throws ConversionException
	{
		if (map == null)
			return null;
		Hashtable result = new Hashtable();
		for (Enumeration e = map.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			Object value = map.get(key);
			if (!(key instanceof String))
				throw new ConversionException("JsonStream", "The keys of a map must be paths.");
			result.put(normalizePath((String) key), options == MAP_KEYS_AND_VALUES && value instanceof String ? normalizePath((String) value) : value);
		}
		return result;
	}

	/**
	 * Throws the error a callback stored, once.
	 */
	protected void checkState() throws ConversionException
	{
		if (error == null)
			return;
		Exception e = error;
		error = null;
		if (e instanceof ConversionException)
			throw (ConversionException) e;
		throw new ConversionException("JsonStream", ByteCodec.messageOf(e));
	}

	/**
	 * Whether the level is an array.
	 */
	protected boolean isArrayLevel(JsonParser parser, int level)
	{
		return parser.getNameAt(level).equals("[");
	}

	/**
	 * Whether the level is an item of an array.
	 */
	protected boolean isItemLevel(JsonParser parser, int level)
	{
		return level > 0 && parser.getNameAt(level - 1).equals("[");
	}
}
