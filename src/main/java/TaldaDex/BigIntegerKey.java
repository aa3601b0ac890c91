package TaldaDex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Key held as big integer values (a public and a private value, as in SRP or Diffie-Hellman
 * pairs), with its type, comment and passphrase.
 */
class BigIntegerKey
{
    int keyType;
    BigInteger publicValue;
    BigInteger privateValue;
    String comment = "";
    String password;

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * Text of an SSH string field.
     */
    protected static String decodeString(byte[] field)
    {
        return new String(field, StandardCharsets.UTF_8);
    }
}
