/*
 * Parses XML that contains XML Encryption markup, withholding every EncryptedKey and EncryptedData
 * element from the base parser's output and decrypting the data instead. decrypt stores the key
 * and certificate lists, resets all cursors and flags, then drives parseContent, which calls
 * processElement for each event. At each EncryptedData opening tag, decryptEncryptedData finds the
 * key entry, obtains the symmetric key from the caller or by RSA-decrypting it with a certificate
 * entry, and passes it to decryptListener. CipherValue text is then streamed to that listener, and
 * finishDecryption runs at the closing tag.
 */
package TaldaDex;

import java.util.Vector;

class XmlEncryptionDecryptor extends XmlStreamParser
{
    private DecryptOutput outputHandler;
    private Vector keyInfos;
    private Vector certificates;
    private ByteStringBuilder decryptedKey;
    private KeyProvider keyStore;
    /**
     * Positions of the last key entry and certificate handed out, used to give out entries in
     * order when nothing matches; -1 means none has been used yet.
     */
    private int keyIndex;
    private int certIndex;
    private boolean inEncryptedKey;
    private boolean inEncryptedData;
    private boolean inCipherValue;
    private XmlDecryptListener decryptListener = new XmlDecryptListener();
    private TextBuffer decryptedXml = new TextBuffer();

    public XmlEncryptionDecryptor()
    {
        super(null, new Object());
    }

    /**
     * Resets every cursor, flag and buffer before parsing, so one instance can process several
     * documents in turn. Both lists are read as KeyEntry objects.
     */
    public void decrypt(DecryptOutput output, Vector keyList,
            Vector certList, ByteStringBuilder result,
            KeyProvider provider)
    {
        outputHandler = output;
        keyInfos = keyList;
        certificates = certList;
        decryptedKey = result;
        keyStore = provider;

        keyIndex = -1;
        certIndex = -1;
        inEncryptedKey = false;
        inEncryptedData = false;
        inCipherValue = false;

        decryptedXml.reset();

        logInfo("Starting to decrypt EncryptedData content.");
        parseContent();
        logInfo("EncryptedData content decrypted.");

        logDecryptedXml();
    }

    private void logDecryptedXml()
    {
        decryptedXml.reset();
        logLine("Decrypted XML:");
        logLine(decryptedXml.getText());
    }

    @Override
    protected void processElement(int type, String text, String prefix, String localName, String qName)
    {
        boolean skip = false;

        // Type 1 marks an opening tag and type 2 a closing tag.
        if (type == 1)
        {
            if (matches(localName, "EncryptedKey", "http://www.w3.org/2001/04/xmlenc#"))
                inEncryptedKey = true;

            // The key is prepared at the opening tag, before any CipherValue text arrives, so the
            // listener already holds it when appendCipherText starts feeding data.
            if (matches(localName, "EncryptedData", "http://www.w3.org/2001/04/xmlenc#"))
            {
                inEncryptedData = true;
                logInfo("Found EncryptedData element start tag, starting to decrypt.");
                decryptEncryptedData();
            }

            // Only a CipherValue inside EncryptedData and outside any EncryptedKey carries data,
            // so the wrapped key's own CipherValue is never appended.
            if (matches(localName, "CipherValue", "http://www.w3.org/2001/04/xmlenc#") && inEncryptedData && !inEncryptedKey)
                inCipherValue = true;
        }

        if ((type == 0) && inCipherValue)
            appendCipherText(text);

        // encrypted elements are not passed on to the output
        if (inEncryptedKey || inEncryptedData)
            skip = true;

        // Skip is decided after opening tags set their flags and before closing tags clear them,
        // so the opening and closing tags are withheld along with everything between them.
        if (type == 2)
        {
            if (matches(localName, "EncryptedKey", "http://www.w3.org/2001/04/xmlenc#"))
                inEncryptedKey = false;

            if (matches(localName, "EncryptedData", "http://www.w3.org/2001/04/xmlenc#"))
            {
                inEncryptedData = false;
                finishDecryption();
                logInfo("Found EncryptedData element end tag, decrypt succeeded.");
            }
            if (matches(localName, "CipherValue", "http://www.w3.org/2001/04/xmlenc#") && inEncryptedData && !inEncryptedKey)
                inCipherValue = false;
        }

        if (!skip)
            super.processElement(type, text, prefix, localName, qName);
    }

    /**
     * Looks up key information by the element's Id attribute, failing with error 280 when none is
     * found, then looks up a certificate by the entry's key name. Without a certificate, the
     * caller-supplied decryptedKey goes to the listener as it is. With one, the base64 key cipher
     * value is RSA-decrypted through keyStore. OAEP is used when the certificate's method is
     * either RSA-OAEP identifier; mask generation then defaults to MGF1 with SHA-1, and an
     * optional base64 label is applied.
     */
    private void decryptEncryptedData()
    {
        String cipherText;

        TextBuffer attrValue = new TextBuffer();
        attrValue.set(attributeValue("Id"));

        KeyEntry keyEntry = findKeyInfo(attrValue.getText());
        if (keyEntry == null)
            throw new ErrorCodeException(280, "Could not decrypt the EncryptedData content: no key information for it.");
        KeyEntry certEntry = findCertificate(keyEntry.keyName.getValue());

        String encAlg = normalizeAlgorithm(keyEntry.encryptionMethod.getValue());

        TextBuffer digestMethod = new TextBuffer();

        if (certEntry != null)
            readDigestAlgorithm(certEntry.digestMethod.getValue(), digestMethod);

        logInfo(formatMessage("Algorithm: {0}", encAlg));
        logInfo(formatMessage("DigestMethod Algorithm: {0}", digestMethod.getText()));

        outputHandler.setAlgorithm(encAlg);

        // The certificate entry's OAEP digest takes precedence. Without a certificate, the key
        // entry's digest is used only when it is non-empty; otherwise the handler's digest is left
        // unset.
        if (certEntry != null)
            outputHandler.setDigestMethod(certEntry.oaepParams.oaepDigest.getValue());
        else
        {
            if (keyEntry.oaepParams.oaepDigest.length() > 0)
                outputHandler.setDigestMethod(keyEntry.oaepParams.oaepDigest.getValue());
        }

        cipherText = normalizeText(keyEntry.cipherValue.getValue());
        outputHandler.setKeyInfo(keyEntry.keyName.getValue(), cipherText, keyEntry.algorithmParams.getValue());

        if (certEntry == null)
            decryptListener.notifyKey(this, decryptedKey, encAlg);
        else
        {
            ByteStringBuilder key = new ByteStringBuilder();
            ByteStringBuilder toDecrypt = new ByteStringBuilder();
            boolean isOaep = false;

            toDecrypt.appendString(certEntry.keyCipherValue.getValue());
            toDecrypt.decodeBase64();

            if ((compareValues("http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p", certEntry.encryptionMethod.getValue()) == 0)
                 || ((compareValues("http://www.w3.org/2009/xmlenc11#rsa-oaep", certEntry.encryptionMethod.getValue()) == 0)))
            {
                logInfo("Using OAEP.");
                isOaep = true;
            }

            RsaCipher rsaCipher = new RsaCipher(null, new Object());
            logInfo("Starting to decrypt SymmetricKey using input Cert. Algorithm: RSA.");
            rsaCipher.setOaep(isOaep);

            if (isOaep)
            {
                TextBuffer maskGenMethod = new TextBuffer();
                readAlgorithm(certEntry.mgfDigest.getValue(), maskGenMethod);

                if (maskGenMethod.length() == 0)
                    readAlgorithm("http://www.w3.org/2009/xmlenc11#mgf1sha1", maskGenMethod);

                rsaCipher.setMgfParams(maskGenMethod.getText());

                if (certEntry.oaepLabel.length() > 0)
                {
                    TextBuffer oaepLabel = new TextBuffer();
                    TextBuffer label = new TextBuffer();
                    oaepLabel.append(certEntry.oaepLabel.getValue());
                    // Whitespace is stripped before the label's base64 is decoded.
                    oaepLabel.stripWhitespace();
                    Base64Codec.decodeInto(oaepLabel.toBytes(), oaepLabel.length(), label);
                    rsaCipher.setOaepLabel(label.getText());
                }
            }

            rsaCipher.setEncryptedKey(toDecrypt.toBytes());

            // SHA1 is used when the certificate names no digest.
            if (digestMethod.length() > 0)
                rsaCipher.setDigest(digestFor(digestMethod.getText()));
            else
                rsaCipher.setDigest(digestFor("SHA1"));

            rsaCipher.setKeyProvider(keyStore);
            rsaCipher.decrypt();
            key.setBytes(rsaCipher.getResult());

            logInfo("SymmetricKey decrypted.");
            decryptListener.notifyKey(this, key, encAlg);
        }
    }

    private void finishDecryption()
    {
        decryptListener.finish();
    }

    private void appendCipherText(String text)
    {
        decryptListener.append(text);
    }

    /**
     * Returns the first entry whose key name equals id, provided countMatches(id) is positive.
     * Otherwise it hands out the entry after the last one chosen. With two entries and no matches,
     * the first EncryptedData gets entry 0, the second gets entry 1, and a third gets null, which
     * triggers error 280. A match also moves keyIndex, so later fallbacks continue after it.
     */
    private KeyEntry findKeyInfo(String id)
    {
        for (int i = 0; i < keyInfos.size(); i++)
        {
            KeyEntry keyInfo = (KeyEntry)keyInfos.get(i);

            if (countMatches(id) > 0 && compareValues(id, keyInfo.keyName.getValue()) == 0)
            {
                keyIndex = i;
                return keyInfo;
            }
        }

        // no match by id: fall back to the next entry in order
        if (keyIndex + 1 < keyInfos.size())
        {
            keyIndex++;
            return (KeyEntry)keyInfos.get(keyIndex);
        }

        return null;
    }

    /**
     * When countMatches(subject) is zero, certificates are handed out in order, like key entries.
     * Otherwise the first certificate whose subject name contains subject as a substring is
     * returned, and a miss gives null with no fallback.
     */
    private KeyEntry findCertificate(String subject)
    {
        KeyEntry cert;

        if (countMatches(subject) == 0)
        {
            if (certIndex + 1 < certificates.size())
            {
                certIndex++;
                return (KeyEntry)certificates.get(certIndex);
            }

            return null;
        }

        for (int i = 0; i <  certificates.size(); i++)
        {
            cert = (KeyEntry)certificates.get(i);
            if (cert.subjectName.indexOf(subject) != -1)
                return cert;
        }

        return null;
    }

    @Override
    protected void finishParsing()
    {
        // The base parser finishes before outputHandler is told.
        super.finishParsing();
        outputHandler.finishParsing();
    }

    /**
     * Every character event goes to outputHandler; only events whose current element has type 3
     * are also kept in decryptedXml.
     */
    @Override
    protected void onCharacters(int type, String value)
    {
        if ((currentElement() != null) && (currentElement().getType() == 3))
            decryptedXml.append(value);

        outputHandler.write(type, value);
    }
}
