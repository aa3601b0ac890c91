package TaldaDex;

/**
 * A known-host entry: key type, host name, an optional second host field, comment and the host
 * key text.
 */
class HostKeyEntry
{
    final int type;
    final String hostName;
    final String secondHost;
    final String comment;
    final String key;

    public HostKeyEntry(int type, String hostName, String secondHost, String comment, String key)
    {
        this.type = type;
        this.hostName = hostName;
        this.secondHost = secondHost;
        this.comment = comment;
        this.key = key;
    }
}
