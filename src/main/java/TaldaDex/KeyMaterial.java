/*
 * Plain holder pairing key bytes with IV bytes in public fields.
 */
package TaldaDex;

class KeyMaterial {
	public byte[] keyBytes;
	public byte[] ivBytes;
}
