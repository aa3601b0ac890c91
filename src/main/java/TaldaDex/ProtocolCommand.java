package TaldaDex;

import java.nio.charset.StandardCharsets;

/**
 * A command packet of a MySQL client: its command byte and argument (the statement of COM_QUERY,
 * the database of COM_INIT_DB, the table of COM_FIELD_LIST).
 */
final class ProtocolCommand
{
    public static final int COM_QUIT = 1;
    public static final int COM_INIT_DB = 2;
    public static final int COM_QUERY = 3;
    public static final int COM_FIELD_LIST = 4;
    public static final int COM_STATISTICS = 9;
    public static final int COM_PING = 14;
    public static final int COM_RESET_CONNECTION = 31;

    private final int code;
    private final String argument;

    ProtocolCommand(byte[] payload)
    {
        code = payload.length == 0 ? -1 : payload[0] & 0xFF;
        int end = payload.length;
        if (code == COM_FIELD_LIST)
        {
            for (int i = 1; i < payload.length; i++)
            {
                if (payload[i] == 0)
                {
                    end = i;
                    break;
                }
            }
        }
        argument = payload.length <= 1 ? "" : new String(payload, 1, end - 1, StandardCharsets.UTF_8);
    }

    public int getCode()
    {
        return code;
    }

    public String getArgument()
    {
        return argument;
    }

    public static String nameOf(int code)
    {
        switch (code)
        {
        case COM_QUIT: return "COM_QUIT";
        case COM_INIT_DB: return "COM_INIT_DB";
        case COM_QUERY: return "COM_QUERY";
        case COM_FIELD_LIST: return "COM_FIELD_LIST";
        case COM_STATISTICS: return "COM_STATISTICS";
        case COM_PING: return "COM_PING";
        case COM_RESET_CONNECTION: return "COM_RESET_CONNECTION";
        default: return "COMMAND_" + code;
        }
    }
}
