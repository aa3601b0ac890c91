/*
 * Contract for writing a byte record with surrounding strings, a label and formatting options.
 */
package TaldaDex;

public interface ByteRecordWriter {
	
	void writeRecord(byte[] record, String left, String right, String label, int indent, int digit);
	void writeFlagged(byte[] record, String left, String right, String label, boolean flag);
	
}
