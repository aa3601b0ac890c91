package TaldaDex;

/**
 * A typed message: an int32 type, then the payload with its int32 length, little-endian.
 */
abstract class BaseMessage
{
	private int type;
	private byte[] payload = new byte[0];

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public byte[] getPayload()
	{
		return payload;
	}

	public void setPayload(byte[] payload)
	{
		this.payload = payload == null ? new byte[0] : payload;
	}

	public byte[] serialize()
	{
		MessageBuffer buffer = new MessageBuffer(8 + payload.length);
		buffer.writeInt(type);
		buffer.writeInt(payload.length);
		buffer.writeBytes(payload);
		return buffer.toByteArray();
	}

	public void deserialize(byte[] message)
	{
		MessageBuffer buffer = new MessageBuffer(message);
		type = buffer.readInt();
		payload = buffer.readBytes(buffer.readInt());
	}
}
