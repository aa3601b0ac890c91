package TaldaDex;

/**
 * How a remoting server reports back to the daemon that runs it: its messages (printed and logged
 * by the daemon) and the use and release of its databases, whose idle time the daemon tracks.
 */
class ProtocolListener
{
    private final AbstractLoggingClient client;

    ProtocolListener(AbstractLoggingClient client)
    {
        this.client = client;
    }

    public void onMessage(String message)
    {
        client.logMessage(message);
    }

    /**
     * A database was used now.
     */
    public void onEntryUsed(String name)
    {
        client.touchEntry(name, false);
    }

    /**
     * A database was closed; its idle time is no longer tracked.
     */
    public void onEntryReleased(String name)
    {
        client.touchEntry(name, true);
    }
}
