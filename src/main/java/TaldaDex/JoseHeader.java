package TaldaDex;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Vector;

/**
 * Base of the JOSE (JWS/JWE) headers: subclasses list their header parameters (collectHeaders or
 * addParameters), the base adds the certificate parameters (x5c, x5t, x5t#S256) and toJson()
 * writes the JSON header. addHeader's type tells how the value is written: 0 as JSON text, 2 as a
 * string, 3 as a number.
 */
abstract class JoseHeader implements Cloneable
{
    /** The certificate whose data the header includes; empty by default. */
    protected CertificateData certificate = new CertificateData();
    private CertificateList certificateList = new CertificateList();
    private String certificateChain = "";
    private byte[] certificateData;
    private String sha1Thumbprint = "";

    public void reset()
    {
        certificate = new CertificateData();
        certificateList = new CertificateList();
        clearCertificateHeaders();
    }

    private void clearCertificateHeaders()
    {
        certificateChain = "";
        certificateData = null;
        sha1Thumbprint = "";
    }

    public void setCertificate(CertificateData certificate)
    {
        this.certificate = certificate == null ? new CertificateData() : certificate;
    }

    public CertificateData getCertificate()
    {
        return certificate;
    }

    /**
     * Lists the header parameters as {name, value, type} entries; this one lists those of
     * addParameters.
     */
    protected void collectHeaders(Vector headers)
    {
        addParameters(headers);
    }

    protected void addParameters(Vector parameters)
    {
    }

    protected void addHeader(Vector headers, String name, String value, int type)
    {
        headers.add(new Object[] { name, value, type });
    }

    protected void addParameter(Vector parameters, String name, String value, int type)
    {
        addHeader(parameters, name, value, type);
    }

    /**
     * Starts a new list of included certificates.
     */
    protected void prepareCertificate()
    {
        certificateList.clear();
    }

    protected void addCertificate(String base64)
    {
        certificateList.add(base64);
    }

    protected CertificateList getCertificateList()
    {
        return certificateList;
    }

    /**
     * Writes the certificates as a JSON array of strings.
     */
    protected void encodeCertificates(CertificateList list, TextBuffer out)
    {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++)
        {
            if (i > 0)
                sb.append(',');
            JsonDocument.quote(list.get(i), sb);
        }
        out.append(sb.append(']').toString());
    }

    /**
     * The "x5c" parameter: a JSON array of base64 DER certificates.
     */
    protected void setCertificateChain(String jsonArray)
    {
        certificateChain = jsonArray == null ? "" : jsonArray;
    }

    /**
     * DER certificate whose SHA-256 thumbprint becomes the "x5t#S256" parameter.
     */
    protected void setCertificateData(byte[] der)
    {
        certificateData = der;
    }

    /**
     * Hex SHA-1 fingerprint that becomes the "x5t" parameter (base64url of the digest).
     */
    protected void setSha1Thumbprint(String hex)
    {
        sha1Thumbprint = hex == null ? "" : hex;
    }

    /**
     * The JSON header.
     */
    public String toJson()
    {
        clearCertificateHeaders();
        Vector headers = new Vector();
        collectHeaders(headers);
        JsonDocument doc = new JsonDocument(this, new Object());
        doc.beginObject();
        for (int i = 0; i < headers.size(); i++)
        {
            Object[] h = (Object[]) headers.get(i);
            doc.put((String) h[0], (String) h[1], (Integer) h[2]);
        }
        if (!certificateChain.isEmpty())
            doc.put("x5c", certificateChain, JsonDocument.RAW);
        if (!sha1Thumbprint.isEmpty())
            doc.put("x5t", base64Url(hexBytes(sha1Thumbprint)), JsonDocument.STRING);
        if (certificateData != null)
            doc.put("x5t#S256", base64Url(sha256(certificateData)), JsonDocument.STRING);
        doc.endObject();
        return doc.toJson();
    }

    private static String base64Url(byte[] data)
    {
        TextBuffer out = new TextBuffer();
        Base64Url.encode(data, 0, data.length, out);
        return out.getText();
    }

    private static byte[] hexBytes(String hex)
    {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static byte[] sha256(byte[] data)
    {
        try
        {
            return MessageDigest.getInstance("SHA-256").digest(data);
        }
        catch (GeneralSecurityException e)
        {
            throw new JoseException(207, "SHA-256 is not available.");
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
