/*
 * Represents a message whose payload is a single int of flags. serialize writes that int into a
 * new buffer, sets the type to 3 and stores the payload before the base class builds the bytes.
 * deserialize reads the int back from the payload's start.
 */
package TaldaDex;

class ProtocolMessage extends BaseMessage
{
    private int flags = 0;

    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    public int getFlags()
    {
        return this.flags;
    }

    @Override
    public byte[] serialize()
    {
        MessageBuffer buffer = new MessageBuffer();

        buffer.writeInt(flags);
        setType(3);
        setPayload(buffer.toBytes());

        return super.serialize();
    }

    @Override
    public void deserialize(byte[] message)
    {
        super.deserialize(message);

        MessageBuffer buffer = new MessageBuffer(getPayload());

        flags = buffer.readInt();
    }

}
