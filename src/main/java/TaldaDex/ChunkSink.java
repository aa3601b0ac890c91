/*
 * Declares a sink taking string-tagged byte ranges, plus an open check.
 */
package TaldaDex;

public interface ChunkSink
{
	void writeBytes(String oid, byte[] seq, int index, int total);

	boolean isOpen();
	
	void appendBytes(String oid, byte[] seq, int index, int total);
}
