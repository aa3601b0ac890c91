/*
 * Extends CipherEngine with access to its payload as raw bytes.
 */
package TaldaDex;

public interface BinaryPayload extends CipherEngine
{
	byte[] getBytes();
}
