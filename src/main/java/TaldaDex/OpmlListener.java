package TaldaDex;

/**
 * Receives what OpmlReader reads: the head fields and each outline (level 0 for the top ones).
 */
public interface OpmlListener
{
	void onHeader(String name, String value);

	void onOutline(int level, String text, String type, String title, String url, String xmlUrl, String htmlUrl,
			String created, String description, String otherAttributes);
}
