package TaldaDex;

/**
 * Key type codes by SSH key type name: 1 RSA, 2 DSA, 3 ECDSA, 4 EdDSA, 0 unknown.
 */
final class KeyTypes
{
    private KeyTypes()
    {
    }

    public static int fromName(String name)
    {
        if (name == null)
            return 0;
        if (name.equals("ssh-rsa"))
            return 1;
        if (name.equals("ssh-dss"))
            return 2;
        if (name.startsWith("ecdsa-sha2-"))
            return 3;
        if (name.equals("ssh-ed25519") || name.equals("ssh-ed448"))
            return 4;
        return 0;
    }
}
