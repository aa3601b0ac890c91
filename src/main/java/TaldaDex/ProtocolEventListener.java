/*
 * Declares void callbacks that an implementer receives, one method per kind of event, each
 * carrying some mix of int codes, strings, flag arrays, byte payloads or a long. Nothing here
 * fixes an order among the calls. onBinaryData has the same parameter shape as
 * FileEventListener.onData, so a payload can be passed between the two unchanged.
 */
package TaldaDex;

public abstract interface ProtocolEventListener {
	public abstract void onError(int paramInt, String paramString);

	public abstract void onTable(String paramString1, int paramInt, String paramString2);

	public abstract void onWarning(int paramInt, String paramString);

	public abstract void onCode(int paramInt);

	public abstract void onStatus(int paramInt, String paramString);

	public abstract void onPair(String paramString1, String paramString2);

	public abstract void onEvent(int paramInt, String paramString1, String paramString2);

	public abstract void onFlags(String paramString, boolean[] paramArrayOfBoolean);

	public abstract void onRecord(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, boolean paramBoolean);

	public abstract void onBinaryData(byte[] paramArrayOfByte, String paramString1, String paramString2, String paramString3, boolean[] paramArrayOfBoolean);

	public abstract void onName(String paramString);

	public abstract void onCount(int paramInt);

	public abstract void onTrace(String paramString1, int paramInt, String paramString2);

	public abstract void onBlock(int paramInt1, long paramLong, int paramInt2, byte[] paramArrayOfByte);

	public abstract void onSize(int paramInt);
}
