/*
 * Declares byte-array encode and decode operations for subclasses to supply.
 */
package TaldaDex;

public abstract class ByteProcessor
{
	public abstract void encodeBytes(byte[] bytes);
	public abstract void decodeBytes(byte[] bytes);
}
