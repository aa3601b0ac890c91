package TaldaDex;

/**
 * A service of a run that groups the rows it receives into pages, a page per key.
 */
public interface PageProvider
{
	void startPage(String key) throws ConversionException;
}
