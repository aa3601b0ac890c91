package TaldaDex;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * DSA signer on the platform's SHA256withDSA signature.
 */
class DsaSignerImpl extends DsaSigner
{
    private PrivateKey privateKey;
    private PublicKey publicKey;

    @Override
    public byte[] sign(byte[] data) throws QueryException
    {
        if (privateKey == null)
            throw new QueryException("No DSA private key is set.");
        try
        {
            Signature s = Signature.getInstance("SHA256withDSA");
            s.initSign(privateKey);
            s.update(data);
            return s.sign();
        }
        catch (GeneralSecurityException e)
        {
            throw new QueryException("DSA signing failed: " + e.getMessage());
        }
    }

    @Override
    public boolean verify(byte[] data, byte[] signature) throws QueryException
    {
        if (publicKey == null)
            throw new QueryException("No DSA public key is set.");
        try
        {
            Signature s = Signature.getInstance("SHA256withDSA");
            s.initVerify(publicKey);
            s.update(data);
            return s.verify(signature);
        }
        catch (GeneralSecurityException e)
        {
            return false;
        }
    }

    @Override
    public KeyMaterial generateKey(boolean use) throws QueryException
    {
        try
        {
            KeyPairGenerator g = KeyPairGenerator.getInstance("DSA");
            g.initialize(2048);
            KeyPair pair = g.generateKeyPair();
            KeyMaterial key = new KeyMaterial();
            key.keyBytes = pair.getPrivate().getEncoded();
            key.ivBytes = pair.getPublic().getEncoded();
            if (use)
            {
                privateKey = pair.getPrivate();
                publicKey = pair.getPublic();
            }
            return key;
        }
        catch (GeneralSecurityException e)
        {
            throw new QueryException("DSA key generation failed: " + e.getMessage());
        }
    }

    @Override
    public void setKey(KeyMaterial key) throws QueryException
    {
        try
        {
            KeyFactory f = KeyFactory.getInstance("DSA");
            privateKey = key.keyBytes == null ? null : f.generatePrivate(new PKCS8EncodedKeySpec(key.keyBytes));
            publicKey = key.ivBytes == null ? null : f.generatePublic(new X509EncodedKeySpec(key.ivBytes));
        }
        catch (GeneralSecurityException e)
        {
            throw new QueryException("Invalid DSA key: " + e.getMessage());
        }
    }
}
