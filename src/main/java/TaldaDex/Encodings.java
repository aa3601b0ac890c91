package TaldaDex;

/**
 * Names of the text encodings the script engine reads files with.
 */
public final class Encodings
{
	/** The encoding of script files unless another is set. */
	public static final String DEFAULT = "UTF-8";

	private Encodings()
	{
	}
}
