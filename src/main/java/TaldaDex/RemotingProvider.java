package TaldaDex;

/**
 * Makes the remoting server for a protocol: MYSQL (the default) or TDS; null for any other.
 */
class RemotingProvider extends ResourceFactory
{
    @Override
    public ProtocolConnection create(String product, String protocol, ProtocolListener listener)
    {
        if (Strings.isNullOrEmpty(protocol) || protocol.equalsIgnoreCase("MYSQL"))
            return new MysqlServer(listener);
        if (protocol.equalsIgnoreCase("TDS"))
            return new ServerConnection(listener);
        return null;
    }
}
