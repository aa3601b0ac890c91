package TaldaDex;

/**
 * What an XML Encryption KeyInfo or EncryptedKey says, gathered before decryption: key name,
 * encryption method URI, cipher values, digest and mask generation methods, OAEP parameters and
 * the subject of the certificate the key was wrapped for.
 */
class KeyEntry
{
    /** OAEP parameters: the digest method URI. */
    static class OaepParams
    {
        TextBuffer oaepDigest = new TextBuffer();
    }

    TextBuffer keyName = new TextBuffer();
    TextBuffer encryptionMethod = new TextBuffer();
    TextBuffer digestMethod = new TextBuffer();
    TextBuffer mgfDigest = new TextBuffer();
    TextBuffer oaepLabel = new TextBuffer();
    TextBuffer cipherValue = new TextBuffer();
    TextBuffer keyCipherValue = new TextBuffer();
    TextBuffer algorithmParams = new TextBuffer();
    TextBuffer subjectName = new TextBuffer();
    OaepParams oaepParams = new OaepParams();
}
