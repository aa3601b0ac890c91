package TaldaDex;

/**
 * An error of a feed element (an RSS property that can't be read or set); unchecked.
 */
public class FeedException extends RuntimeException
{
	public FeedException(String message)
	{
		super(message);
	}
}
