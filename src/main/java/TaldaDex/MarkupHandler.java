package TaldaDex;

/**
 * Receives what the script parser reads besides the elements it builds: text (appendText for
 * text, bufferText for whitespace that may be kept, onIgnoredText for whitespace dropped),
 * comments, processing instructions, and the end of each element (closeTag, then finishElement
 * while the element is still the parser's current node).
 */
public interface MarkupHandler
{
	void appendText(String text);

	void onIgnoredText(String text);

	void finishElement(String namespace, String name, String qname, boolean isSynthetic);

	void onSkippedText(String text);

	void onIndexedText(int index, String text);

	void onFormattedText(String text, String[] ignore);

	void bufferText(String text);

	void printComment(String text);

	void printProcessingInstruction(String text);

	void onStartDocument(String publicId, String systemId);

	void closeTag(String namespace, String name, String qname, boolean isSynthetic);

	void onEndDocument(String publicId, String systemId);
}
