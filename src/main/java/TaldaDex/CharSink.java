package TaldaDex;

/**
 * Generic interface for streaming char data.
 */
public interface CharSink
{
	/**
	 * Processes a block of streamed character data.
	 * 
	 * @throws Exception
	 * 		on a stream error.
	 */
	void writeChars(char[] cbuf, int off, int len) throws Exception;
}
