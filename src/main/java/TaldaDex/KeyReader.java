package TaldaDex;

/**
 * Reader of a decrypted SSH private key blob: skip() passes a uint32 (such as the check
 * integers that lead an OpenSSH private section), readField() and readBytes() take a string.
 */
class KeyReader extends SshBuffer
{
    public KeyReader(byte[] data)
    {
        super(data);
    }

    public void skip()
    {
        readInt();
    }

    public byte[] readField()
    {
        return readBytes();
    }
}
