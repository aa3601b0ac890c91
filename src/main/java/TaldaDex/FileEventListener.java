/*
 * Callback interface for text messages and for byte payloads with strings and flags.
 */
package TaldaDex;

public abstract interface FileEventListener {
	public abstract void onMessage(String paramString);

	public abstract void onData(byte[] paramArrayOfByte, String paramString1, String paramString2, String paramString3, boolean[] paramArrayOfBoolean);
}
