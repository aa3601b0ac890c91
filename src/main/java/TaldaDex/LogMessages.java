package TaldaDex;

/**
 * Log texts of the remoting servers that take values.
 */
final class LogMessages
{
    private LogMessages()
    {
    }

    /**
     * "User {0} connected from {1}:{2}."
     */
    public static String loginMessage(String user, String host, int port)
    {
        return RemotingMessages.format("User {0} connected from {1}:{2}.", new Object[] { user, host, "" + port });
    }
}
