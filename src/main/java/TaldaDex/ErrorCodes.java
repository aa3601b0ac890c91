package TaldaDex;

/**
 * The MySQL errors the MySQL-protocol server sends (number and SQLSTATE as MySQL has them).
 */
final class ErrorCodes
{
    public static final MysqlError accessDenied = new MysqlError(1045, "28000", "Access denied.");
    public static final MysqlError commandDenied = new MysqlError(1142, "42000", "Command denied.");
    public static final MysqlError unknownDatabase = new MysqlError(1049, "42000", "Unknown database.");
    public static final MysqlError noDatabase = new MysqlError(1046, "3D000", "No database selected.");
    public static final MysqlError noSuchTable = new MysqlError(1146, "42S02", "Table doesn't exist.");
    public static final MysqlError unknownCommand = new MysqlError(1047, "08S01", "Unknown command.");
    public static final MysqlError notSupported = new MysqlError(1235, "42000", "This operation is not supported.");
    public static final MysqlError failed = new MysqlError(1105, "HY000", "Unknown error.");
    public static final MysqlError badHandshake = new MysqlError(1043, "08S01", "Bad handshake.");

    private ErrorCodes()
    {
    }
}
