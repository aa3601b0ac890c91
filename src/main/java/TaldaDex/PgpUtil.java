package TaldaDex;

import java.nio.charset.StandardCharsets;

/**
 * OpenPGP (RFC 4880) helpers: big-endian numbers, bit tests, error messages and the names of
 * packet tags, subpacket types, signature types and algorithms.
 */
final class PgpUtil
{
    private PgpUtil()
    {
    }

    /**
     * Big-endian unsigned number of count octets (1 to 4) at offset.
     */
    static int readNumber(byte[] data, int offset, int count)
    {
        int v = 0;
        for (int i = 0; i < count; i++)
            v = (v << 8) | (data[offset + i] & 0xFF);
        return v;
    }

    static void writeNumber(DataBuffer buffer, int value, int count)
    {
        for (int i = count - 1; i >= 0; i--)
            buffer.appendByte((byte) (value >>> (8 * i)));
    }

    static boolean isBitSet(byte b, int bit)
    {
        return (b & (1 << bit)) != 0;
    }

    static void appendRange(DataBuffer buffer, byte[] data, int offset, int count)
    {
        byte[] part = new byte[count];
        System.arraycopy(data, offset, part, 0, count);
        buffer.appendArray(part);
    }

    /**
     * Appends the UTF-8 octets of text.
     */
    static void writeString(DataBuffer buffer, String text)
    {
        buffer.appendArray(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Appends the first count bytes as upper-case hex text.
     */
    static void appendBytes(byte[] bytes, int count, DataBuffer text)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count && i < bytes.length; i++)
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        text.appendString(sb.toString());
    }

    static String errorMessage(int code)
    {
        switch (code)
        {
        case 105:
            return "Unexpected end of OpenPGP packet data.";
        case 106:
            return "Invalid value for an OpenPGP packet field.";
        case 114:
            return "The key id of the One-Pass Signature Packet is not set.";
        default:
            return "OpenPGP error " + code + ".";
        }
    }

    static String packetTagName(int tag)
    {
        switch (tag)
        {
        case 1: return "Public-Key Encrypted Session Key Packet";
        case 2: return "Signature Packet";
        case 3: return "Symmetric-Key Encrypted Session Key Packet";
        case 4: return "One-Pass Signature Packet";
        case 5: return "Secret-Key Packet";
        case 6: return "Public-Key Packet";
        case 7: return "Secret-Subkey Packet";
        case 8: return "Compressed Data Packet";
        case 9: return "Symmetrically Encrypted Data Packet";
        case 10: return "Marker Packet";
        case 11: return "Literal Data Packet";
        case 12: return "Trust Packet";
        case 13: return "User ID Packet";
        case 14: return "Public-Subkey Packet";
        case 17: return "User Attribute Packet";
        case 18: return "Sym. Encrypted and Integrity Protected Data Packet";
        case 19: return "Modification Detection Code Packet";
        default: return "Unknown Packet";
        }
    }

    static String subpacketTypeName(int type)
    {
        switch (type)
        {
        case 2: return "Signature Creation Time";
        case 3: return "Signature Expiration Time";
        case 4: return "Exportable Certification";
        case 5: return "Trust Signature";
        case 6: return "Regular Expression";
        case 7: return "Revocable";
        case 9: return "Key Expiration Time";
        case 11: return "Preferred Symmetric Algorithms";
        case 12: return "Revocation Key";
        case 16: return "Issuer";
        case 20: return "Notation Data";
        case 21: return "Preferred Hash Algorithms";
        case 22: return "Preferred Compression Algorithms";
        case 23: return "Key Server Preferences";
        case 24: return "Preferred Key Server";
        case 25: return "Primary User ID";
        case 26: return "Policy URI";
        case 27: return "Key Flags";
        case 28: return "Signer's User ID";
        case 29: return "Reason for Revocation";
        case 30: return "Features";
        case 31: return "Signature Target";
        case 32: return "Embedded Signature";
        default: return "Unknown Subpacket";
        }
    }

    static String signatureTypeName(int type)
    {
        switch (type)
        {
        case 0x00: return "Signature of a binary document";
        case 0x01: return "Signature of a canonical text document";
        case 0x02: return "Standalone signature";
        case 0x10: return "Generic certification of a User ID and Public-Key packet";
        case 0x11: return "Persona certification of a User ID and Public-Key packet";
        case 0x12: return "Casual certification of a User ID and Public-Key packet";
        case 0x13: return "Positive certification of a User ID and Public-Key packet";
        case 0x18: return "Subkey Binding Signature";
        case 0x19: return "Primary Key Binding Signature";
        case 0x1F: return "Signature directly on a key";
        case 0x20: return "Key revocation signature";
        case 0x28: return "Subkey revocation signature";
        case 0x30: return "Certification revocation signature";
        case 0x40: return "Timestamp signature";
        case 0x50: return "Third-Party Confirmation signature";
        default: return "Unknown signature type";
        }
    }

    static String hashAlgorithmName(int id)
    {
        switch (id)
        {
        case 1: return "MD5";
        case 2: return "SHA1";
        case 3: return "RIPEMD160";
        case 8: return "SHA256";
        case 9: return "SHA384";
        case 10: return "SHA512";
        case 11: return "SHA224";
        default: return "Unknown";
        }
    }

    static String publicKeyAlgorithmName(int id)
    {
        switch (id)
        {
        case 1: return "RSA (Encrypt or Sign)";
        case 2: return "RSA Encrypt-Only";
        case 3: return "RSA Sign-Only";
        case 16: return "Elgamal (Encrypt-Only)";
        case 17: return "DSA";
        case 18: return "ECDH";
        case 19: return "ECDSA";
        case 22: return "EdDSA";
        default: return "Unknown";
        }
    }
}
