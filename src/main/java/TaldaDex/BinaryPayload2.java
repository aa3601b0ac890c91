/*
 * Binary container whose raw bytes can be read and replaced.
 */
package TaldaDex;

public interface BinaryPayload2 extends BinaryContainer
{
     byte[] getBytes();
     void setBytes(byte[] newValue);
}
