package TaldaDex;

/**
 * An OK packet: the rows a statement changed (0 for others).
 */
final class OkResponse extends CommandResponse
{
    private final long affectedRows;

    OkResponse(AbstractConnectionContext context, long affectedRows)
    {
        super(context);
        this.affectedRows = affectedRows;
    }

    @Override
    public void write(MysqlConnection out) throws Exception
    {
        PacketBuilder p = new PacketBuilder().writeByte(0x00);
        MysqlWire.writeLenEncInt(p, Math.max(affectedRows, 0));
        MysqlWire.writeLenEncInt(p, 0);
        p.writeUInt16(status()).writeUInt16(0);
        out.writePacket(p.toBytes());
    }
}
