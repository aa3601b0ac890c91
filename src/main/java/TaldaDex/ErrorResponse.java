package TaldaDex;

import java.nio.charset.StandardCharsets;

/**
 * An ERR packet: the error's number, SQLSTATE and message.
 */
final class ErrorResponse extends CommandResponse
{
    private final MysqlError error;

    ErrorResponse(AbstractConnectionContext context, MysqlError error)
    {
        super(context);
        this.error = error;
    }

    public MysqlError getError()
    {
        return error;
    }

    @Override
    public boolean isError()
    {
        return true;
    }

    @Override
    public void write(MysqlConnection out) throws Exception
    {
        out.writePacket(packet(error));
    }

    static byte[] packet(MysqlError error)
    {
        String state = error.sqlState == null || error.sqlState.length() != 5 ? "HY000" : error.sqlState;
        return new PacketBuilder().writeByte(0xFF).writeUInt16(error.code).writeByte('#')
                .writeBytes(state.getBytes(StandardCharsets.US_ASCII))
                .writeBytes((error.message == null ? "" : error.message).getBytes(StandardCharsets.UTF_8)).toBytes();
    }
}
