package TaldaDex;

/**
 * Receives what an XmlEncryptionDecryptor produces: the document with its encrypted parts
 * replaced by their plain content, and the algorithm and key details it used.
 */
class DecryptOutput
{
    private final StringBuilder xml = new StringBuilder();
    private String algorithm = "";
    private String digestMethod = "";
    private String keyName = "";
    private String cipherText = "";
    private String algorithmParams = "";
    private boolean finished;

    public void write(int type, String value)
    {
        xml.append(value);
    }

    public void setAlgorithm(String algorithm)
    {
        this.algorithm = algorithm;
    }

    public void setDigestMethod(String digestMethod)
    {
        this.digestMethod = digestMethod;
    }

    public void setKeyInfo(String keyName, String cipherText, String algorithmParams)
    {
        this.keyName = keyName;
        this.cipherText = cipherText;
        this.algorithmParams = algorithmParams;
    }

    public void finishParsing()
    {
        finished = true;
    }

    public String getXml()
    {
        return xml.toString();
    }

    public String getAlgorithm()
    {
        return algorithm;
    }

    public String getDigestMethod()
    {
        return digestMethod;
    }

    public String getKeyName()
    {
        return keyName;
    }

    public boolean isFinished()
    {
        return finished;
    }
}
