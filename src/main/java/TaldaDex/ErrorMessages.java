package TaldaDex;

/**
 * Error texts of the TDS server.
 */
final class ErrorMessages
{
    public static final String INVALID_PACKET = "Invalid TDS packet.";
    public static final String TLS_NOT_READY = "The TLS negotiation has not started.";
    public static final String TLS_NO_DATA = "No data was received over TLS.";
    public static final String FRAGMENT_ERROR = "Cannot assemble the packets of the message: ";
    public static final String NO_DATABASE = "No database is selected.";
    public static final String UNKNOWN_HANDLE = "Could not find prepared statement with handle {0}.";
    public static final String UNSUPPORTED_TRANSACTION_REQUEST = "The transaction request type {0} is not supported.";

    private ErrorMessages()
    {
    }

    public static String unexpectedPacket(short type)
    {
        return "Unexpected packet of type " + type + ".";
    }

    public static String unexpectedPacketType(short expected, short actual)
    {
        return "Expected a packet of type " + expected + " but received type " + actual + ".";
    }

    public static String unsupportedPacketType(String type)
    {
        return "The packet type " + type + " is not supported.";
    }

    public static String unsupportedProcedure(String name)
    {
        return "The procedure " + name + " is not supported.";
    }

    public static String unsupportedStatement(String text)
    {
        return "The statement is not supported: " + text;
    }

    public static String transactionActive()
    {
        return "A transaction is already active.";
    }

    public static String transactionNotFound(long id)
    {
        return "The transaction " + id + " does not exist.";
    }

    public static String columnNotFound(String name)
    {
        return "Invalid column name '" + name + "'.";
    }

    public static String formatName(String name)
    {
        return "Unknown data type '" + name + "'.";
    }

    public static String invalidObject(String name)
    {
        return "Invalid object name '" + name + "'.";
    }
}
