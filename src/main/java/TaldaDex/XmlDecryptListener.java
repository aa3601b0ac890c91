package TaldaDex;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Collects the CipherValue text of an EncryptedData and, at its end, decrypts it with the key
 * given (AES-CBC, AES-GCM or Triple-DES-CBC as XML Encryption lays them out: IV first, CBC
 * padding ending in its length) and hands the plain XML to the parser as decrypted content.
 */
class XmlDecryptListener
{
    private XmlStreamParser parser;
    private byte[] key;
    private String algorithm;
    private final StringBuilder cipherText = new StringBuilder();

    public void notifyKey(XmlStreamParser parser, ByteStringBuilder key, String algorithm)
    {
        this.parser = parser;
        this.key = key.toBytes();
        this.algorithm = algorithm;
        cipherText.setLength(0);
    }

    public void append(String text)
    {
        cipherText.append(text);
    }

    public void finish()
    {
        byte[] data;
        try
        {
            data = Base64.getMimeDecoder().decode(cipherText.toString());
        }
        catch (IllegalArgumentException e)
        {
            throw new ErrorCodeException(446, "Invalid base64 data in CipherValue.");
        }
        cipherText.setLength(0);
        parser.parseFragment(new String(decrypt(data), StandardCharsets.UTF_8), 3);
    }

    private byte[] decrypt(byte[] data)
    {
        try
        {
            if (algorithm.endsWith("-GCM"))
            {
                Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, 12));
                return c.doFinal(data, 12, data.length - 12);
            }
            boolean des = algorithm.equals("3DES-CBC");
            int block = des ? 8 : 16;
            if (!des && !algorithm.matches("AES(128|192|256)-CBC"))
                throw new ErrorCodeException(280, "Unsupported encryption algorithm: " + algorithm + ".");
            Cipher c = Cipher.getInstance(des ? "DESede/CBC/NoPadding" : "AES/CBC/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, des ? "DESede" : "AES"), new IvParameterSpec(data, 0, block));
            byte[] plain = c.doFinal(data, block, data.length - block);
            int pad = plain.length == 0 ? 0 : plain[plain.length - 1] & 0xFF;
            if (pad < 1 || pad > block)
                throw new ErrorCodeException(280, "Could not decrypt the EncryptedData content: bad padding.");
            return DerCodec.slice(plain, 0, plain.length - pad);
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            throw new ErrorCodeException(e, 280, "Could not decrypt the EncryptedData content: " + e.getMessage());
        }
    }
}
