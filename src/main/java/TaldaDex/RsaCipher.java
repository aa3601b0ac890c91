package TaldaDex;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * RSA decryption of a wrapped key with the private key of a KeyProvider: PKCS#1 v1.5 padding, or
 * OAEP with a digest, an MGF1 digest and a label, on the platform's RSA cipher.
 */
class RsaCipher
{
    private final Object owner;
    private final Object lock;
    private boolean oaep;
    private String digest = "SHA-1";
    private String mgfDigest = "SHA-1";
    private byte[] label = new byte[0];
    private byte[] encryptedKey;
    private KeyProvider keyProvider;
    private byte[] result;

    public RsaCipher(Object owner, Object lock)
    {
        this.owner = owner;
        this.lock = lock;
    }

    public void setOaep(boolean oaep)
    {
        this.oaep = oaep;
    }

    /**
     * The MGF1 digest (SHA1, SHA256, ...).
     */
    public void setMgfParams(String digestName)
    {
        mgfDigest = digestName.replaceFirst("^SHA-?", "SHA-");
    }

    public void setOaepLabel(String label)
    {
        this.label = label.getBytes(StandardCharsets.UTF_8);
    }

    public void setEncryptedKey(byte[] encryptedKey)
    {
        this.encryptedKey = encryptedKey;
    }

    /**
     * The OAEP digest, as a platform digest name.
     */
    public void setDigest(String digest)
    {
        this.digest = digest;
    }

    public void setKeyProvider(KeyProvider keyProvider)
    {
        this.keyProvider = keyProvider;
    }

    public void decrypt()
    {
        if (keyProvider == null || keyProvider.getPrivateKey() == null)
            throw new ErrorCodeException(280, "No private key to decrypt the key with.");
        try
        {
            Cipher c;
            if (oaep)
            {
                c = Cipher.getInstance("RSA/ECB/OAEPPadding");
                c.init(Cipher.DECRYPT_MODE, keyProvider.getPrivateKey(), new OAEPParameterSpec(digest, "MGF1",
                        new MGF1ParameterSpec(mgfDigest), new PSource.PSpecified(label)));
            }
            else
            {
                c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.DECRYPT_MODE, keyProvider.getPrivateKey());
            }
            result = c.doFinal(encryptedKey);
        }
        catch (GeneralSecurityException e)
        {
            throw new ErrorCodeException(e, 280, "Could not decrypt the key: " + e.getMessage());
        }
    }

    public byte[] getResult()
    {
        return result;
    }
}
