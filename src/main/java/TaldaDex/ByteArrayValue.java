/*
 * Holds a byte array value and stores a copy of each array set.
 */
package TaldaDex;

abstract class ByteArrayValue extends SqlValue
{
	public void setData(byte[] value) throws ValueException {this.data = (byte[])value.clone();}
	protected byte[] data = new byte[0];
}
