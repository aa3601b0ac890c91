package TaldaDex;

/**
 * What an SSH session knows of its server: host name, host key algorithm and host key.
 */
class SshSessionInfo
{
    private String hostName;
    private String keyAlgorithm;
    private byte[] hostKey;

    public SshSessionInfo(String hostName)
    {
        this.hostName = hostName;
    }

    public String getHostName()
    {
        return hostName;
    }

    public String getKeyAlgorithm()
    {
        return keyAlgorithm;
    }

    public void setKeyAlgorithm(String keyAlgorithm)
    {
        this.keyAlgorithm = keyAlgorithm;
    }

    public byte[] getHostKey()
    {
        return hostKey;
    }

    public void setHostKey(byte[] hostKey)
    {
        this.hostKey = hostKey;
    }
}
